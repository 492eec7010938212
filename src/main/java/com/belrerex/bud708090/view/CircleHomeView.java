/*
 * Callbacks for a circle home screen: a paged User list with a refresh flag, circle details, exit
 * success or failure, a join result given as a code plus a description, and a general failure.
 */
package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;

public interface CircleHomeView {
    void onCircleUsersSucc(PageInfo<User> list, boolean isRefresh);

    void onFailed(String desc);

    void onExitSucc();
    void onExitFailed(String desc);

    void onHomeSucc(Circle circleHomeata);
    void onJoinSucc(int code,String desc);
}
