/*
 * Loads the paged list of users for the say-hi screen and forwards each page to the SayhiView
 * given at construction. loadData always fetches page 1 and reports through onSuccess and
 * onFailed, while loadMore fetches whatever page the caller names and reports through the separate
 * load-more callbacks, so the view can tell a fresh list from an added page. Both methods share
 * onNetError for transport failures.
 */
package com.belrerex.bud708090.presenter.impl;

import com.belrerex.bud708090.bean.HiUserBean;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.SayhiPresenter;
import com.belrerex.bud708090.view.SayhiView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SayhiPresenterImpl implements SayhiPresenter {

    private SayhiView mView;

    public SayhiPresenterImpl (SayhiView view) {
        mView = view;
    }

    @Override
    public void loadData() {
        NetManager.service().getHiUser(1).enqueue(new Callback<NetResponse<PageInfo<HiUserBean>>>() {
            @Override
            public void onResponse(final Call<NetResponse<PageInfo<HiUserBean>>> call, final Response<NetResponse<PageInfo<HiUserBean>>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    mView.onSuccess(response.body().getData());
                } else {
                    mView.onFailed("网络繁忙,请稍候再试");
                }

            }

            @Override
            public void onFailure(final Call<NetResponse<PageInfo<HiUserBean>>> call, final Throwable t) {
                mView.onNetError("网络连接失败,请检查后再试");
            }
        });
    }

    @Override
    public void loadMore(int page) {
        // The caller keeps track of paging; nothing here remembers the last page, so passing 2
        // after a first load asks for the second page, and passing the same number twice fetches
        // that page twice.
        NetManager.service().getHiUser(page).enqueue(new Callback<NetResponse<PageInfo<HiUserBean>>>() {
            @Override
            public void onResponse(final Call<NetResponse<PageInfo<HiUserBean>>> call, final Response<NetResponse<PageInfo<HiUserBean>>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    mView.onLoadMoreSuccess(response.body().getData());
                } else {
                    mView.onLoadMoreFailed("网络繁忙,请稍候再试");
                }

            }

            @Override
            public void onFailure(final Call<NetResponse<PageInfo<HiUserBean>>> call, final Throwable t) {
                mView.onNetError("网络连接失败,请检查后再试");
            }
        });
    }
}
