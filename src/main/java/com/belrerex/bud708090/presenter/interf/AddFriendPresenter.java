/*
 * Declares a single friend-loading operation that takes one string argument.
 */
package com.belrerex.bud708090.presenter.interf;

public interface AddFriendPresenter {
    void loadFriends(String s);
}
