/*
 * Callbacks that deliver a User list and the result of an apply action, which carries a refresh
 * flag. Failures come as a bare onFailure or as a network-error message.
 */
package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.User;

import java.util.List;

public interface ApplyView {
    void onFailure();

    void onNetError(String e);


    void onSuccess(List<User> pageInfo);

    void onApplySuccess(boolean isRefresh);
}
