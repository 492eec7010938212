/*
 * Declares keyword user search by page with a refresh flag. The nested listener receives either a
 * PageInfo of users with a loadMore flag, or a failure message.
 */
package com.belrerex.bud708090.presenter.interf;

import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;

public interface SearchUserPresenter {
    void searchUser(String keyWord, int pageNO, boolean isRefresh);

    interface SearchUserListener {
        void onSearchUsers(PageInfo<User> page, boolean loadMore);

        void onSearchFailed(String msg);
    }
}
