/*
 * Declares a single check for update information, with no arguments.
 */
package com.belrerex.bud708090.presenter.interf;

public interface UpdatePresenter {
    void checkUpdateInfo();
}
