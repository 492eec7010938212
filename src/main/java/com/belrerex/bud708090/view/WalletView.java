package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.TransactionBean;
import com.belrerex.bud708090.bean.WalletBean;

/**
 * Callbacks for a wallet screen. A WalletBean arrives through one callback, and paged
 * TransactionBean results arrive with an isLoadMore flag. Failures and network errors are reported
 * separately.
 */
public interface WalletView {

    void onNetError(String e);

    void onFailed(String e);

    void onSuccess(WalletBean walletBean);

    void onTransactionSucc(PageInfo<TransactionBean> list, boolean isLoadMore);

}
