/*
 * Fetches background music lists from the server page by page for a BGMView. loadServiceMusics
 * always starts at page 0 and reports through onSuccess, while loadMoreServiceMusics fetches a
 * caller-given page and reports through onLoadMoreSuccess. A response counts only if the HTTP call
 * succeeds, a body is present and its code is 0. Otherwise onFialed is called, and transport
 * errors go to onNetError.
 */
package com.belrerex.bud708090.presenter.impl;

import com.belrerex.bud708090.bean.MusicBean;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.BGMPresenter;
import com.belrerex.bud708090.view.BGMView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BGMPresenterImpl implements BGMPresenter {
    private BGMView mView;

    public BGMPresenterImpl(BGMView view) {
        this.mView = view;
    }

    @Override
    public void loadServiceMusics() {
        // Paging starts at 0 here; the number of each following page comes from whoever calls
        // loadMoreServiceMusics.
        NetManager.service().getServiceMusic(0).enqueue(new Callback<NetResponse<PageInfo<MusicBean>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<MusicBean>>> call, Response<NetResponse<PageInfo<MusicBean>>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    NetResponse<PageInfo<MusicBean>> result = response.body();
                    mView.onSuccess(result.getData());
                }else {
                    // The first-load failure messages tell the user to switch to local music,
                    // while the load-more messages only report that loading failed.
                    mView.onFialed("网络繁忙,\n点击\"推荐音乐\"切换成本地音乐");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<MusicBean>>> call, Throwable t) {
                mView.onNetError("网络连接失败,\n点击\"推荐音乐\"切换成本地音乐");
            }
        });
    }

    @Override
    public void loadMoreServiceMusics(int nextPage) {
        NetManager.service().getServiceMusic(nextPage).enqueue(new Callback<NetResponse<PageInfo<MusicBean>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<MusicBean>>> call, Response<NetResponse<PageInfo<MusicBean>>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    NetResponse<PageInfo<MusicBean>> result = response.body();
                    mView.onLoadMoreSuccess(result.getData());
                }else {
                    mView.onFialed("网络繁忙,加载推荐音乐失败");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<MusicBean>>> call, Throwable t) {
                mView.onNetError("网络连接失败");
            }
        });
    }


}
