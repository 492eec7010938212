/*
 * Callbacks that deliver a friend lookup's User list, a bare failure, or an error message.
 */
package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.User;

import java.util.List;

public interface AddFriendView {
    void onFailed();

    void onError(String e);

    void onSuccess(List<User> list);
}
