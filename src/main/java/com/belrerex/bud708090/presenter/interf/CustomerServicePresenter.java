/*
 * Declares an initial load, a load-more by page number, and sending a text message.
 */
package com.belrerex.bud708090.presenter.interf;

public interface CustomerServicePresenter {
    void loadData();

    void loadMoreData(int page);

    void sendMessage(String message);
}
