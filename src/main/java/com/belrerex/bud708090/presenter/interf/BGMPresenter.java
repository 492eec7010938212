/*
 * Declares loading of server music and fetching further pages by number.
 */
package com.belrerex.bud708090.presenter.interf;

public interface BGMPresenter {
    void loadServiceMusics();

    void loadMoreServiceMusics(int page);
}
