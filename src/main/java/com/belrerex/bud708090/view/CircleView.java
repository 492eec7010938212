/*
 * Callbacks for circle lists. Paged users, paged circles and paged search results each carry a
 * refresh flag, and random circles arrive as a plain list. Failures come either as a message or as
 * a network error.
 */
package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;

import java.util.List;

public interface CircleView   {

    void onNetError(String e);

    void onFailed(String e);

    void onSuccess(PageInfo<User> info,boolean isRefresh);



    void onGetCirclesSucc(PageInfo<Circle> circlePageInfo, boolean isRefresh);


    void onSearchCircleSucc(PageInfo<Circle> searchCircles, boolean isRefresh);

    void onRandomCirclesSucc(List<Circle> list);

}
