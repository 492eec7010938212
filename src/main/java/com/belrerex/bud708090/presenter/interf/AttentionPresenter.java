/*
 * Declares an initial load and a load-more operation that takes a page number.
 */
package com.belrerex.bud708090.presenter.interf;

public interface AttentionPresenter {
    void loadData();

    void loadMore(int page);
}
