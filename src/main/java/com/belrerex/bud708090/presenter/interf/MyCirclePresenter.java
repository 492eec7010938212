/*
 * Declares loading the user's circles and fetching further pages by number.
 */
package com.belrerex.bud708090.presenter.interf;

public interface MyCirclePresenter {
    void loadMyCircle();

    void loadMoreMyCircle(int page);
}
