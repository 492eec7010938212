/*
 * Declares refreshing the wallet and loading transaction pages with a loadMore flag;
 * WalletPresenterImpl implements it.
 */
package com.belrerex.bud708090.presenter.interf;

public interface WalletPresenter {
    void refreshWallet();

    void getTransactions(int page, boolean loadMore);
}
