/*
 * Declares gift loading by page number and page size, with a refresh flag.
 */
package com.belrerex.bud708090.presenter.interf;

public interface GiftPresenter {
    void loadGifts(int pageNO,int pageSize,boolean refresh);
}
