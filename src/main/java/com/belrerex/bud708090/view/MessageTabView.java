package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.User;

import java.util.List;

/**
 * Callbacks for a message tab: a User list, a friend-deletion result as a Boolean, and failure or
 * network errors.
 */
public interface MessageTabView {
    void onNetError(String e);

  void onFailed(String e);

  void onSuccess(List<User> userList);

  void onDeleteFriend(Boolean aBoolean);
}
