package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.User;

import java.util.List;

/**
 * Callbacks for a friend list: a User list, a delete-success notice, and failure or network-error
 * messages.
 */
public interface FriendsView {


    void onNetError(String e);

    void onSuccess(List<User> usersPageInfo);

    void onFailed(String e);

    void onDeleteFriendSuccess();
}
