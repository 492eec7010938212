/*
 * Declares loading user information for the given other user id.
 */
package com.belrerex.bud708090.presenter.interf;

public interface InfomationPresenter {
    void loadUserInfo(int otherId);
}
