/*
 * Declares loading friends with a Context and deleting a given User.
 */
package com.belrerex.bud708090.presenter.interf;

import android.content.Context;

import com.belrerex.bud708090.bean.User;

public interface MessageTabPresenter {
    void loadFriends(Context context);

    void deleteFriend(User mFriend);
    
}
