package com.belrerex.bud708090.view;

/**
 * Callbacks for login: success, forced offline, wrong password, a failure status, or a network
 * error.
 */
public interface LoginView {
    void onLoginSuccess();
    void onForceOffLine();

    void onNetError(String e);

    void onFailed(String status);

    void onWrongPassword();
}
