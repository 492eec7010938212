/*
 * Declares an initial data load and loading further pages by number.
 */
package com.belrerex.bud708090.presenter.interf;

public interface NewestPresenter {
    void loadData();

    void loadMore(int page);
}
