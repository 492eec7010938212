/*
 * Loads a wallet balance and paged transaction history for a WalletView. Each method enqueues one
 * asynchronous NetManager call and returns immediately, and its result arrives later through the
 * view's callbacks. The two calls share only the view reference and can run in any order.
 */
package com.belrerex.bud708090.presenter.impl;

import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.TransactionBean;
import com.belrerex.bud708090.bean.WalletBean;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.WalletPresenter;
import com.belrerex.bud708090.view.WalletView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletPresenterImpl implements WalletPresenter {

    private WalletView mView;

    public WalletPresenterImpl(WalletView view) {
        this.mView = view;
    }

    @Override
    public void refreshWallet() {
        NetManager.service().getWallet().enqueue(new Callback<NetResponse<WalletBean>>() {
            @Override
            public void onResponse(Call<NetResponse<WalletBean>> call, Response<NetResponse<WalletBean>> response) {
                // Balance success needs HTTP 2xx, a non-null body and body code 0; any other reply
                // is reported through onFailed.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    mView.onSuccess(response.body().getData());
                } else {
                    mView.onFailed("余额读取失败");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<WalletBean>> call, Throwable t) {
                // Transport failures pass a fixed message to onNetError and drop the throwable's
                // details.
                mView.onNetError("网络连接失败,请稍候再试");
            }
        });
    }

    @Override
    public void getTransactions(int page, boolean loadMore) {
        NetManager.service().getTransactionDetail(page).enqueue(new Callback<PageInfo<TransactionBean>>() {
            @Override
            public void onResponse(Call<PageInfo<TransactionBean>> call, Response<PageInfo<TransactionBean>> response) {
                // A missing or empty list is handled like an error, so a page that comes back with
                // zero items ends in onFailed rather than onTransactionSucc.
                if (response.isSuccessful() && response.body() != null && response.body().getList() != null && response.body().getList().size() > 0) {
                    mView.onTransactionSucc(response.body(), loadMore);
                } else {
                    mView.onFailed("加载明细失败");
                }
            }

            @Override
            public void onFailure(Call<PageInfo<TransactionBean>> call, Throwable t) {
                // Unlike refreshWallet, network failures here go to onFailed, with the throwable's
                // text appended to the message.
                mView.onFailed("加载明细失败"+t.toString());
            }
        });
    }
}
