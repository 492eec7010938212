/*
 * Loads three paged user lists through the NetManager service and hands each page to the FansView
 * given at construction: fans, attention and each-other. The fans and attention lists each have a
 * first-page method that asks for page 1 and reports with onSuccess. Each also has a more method
 * that takes the caller's page and reports with onLoadMoreSuccess. The each-other list has a
 * single method that takes a page. Every request is asynchronous. On every list, a body code other
 * than 0 goes to onFailed with the same busy-network text.
 */
package com.belrerex.bud708090.presenter.impl;

import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.FansPresenter;
import com.belrerex.bud708090.view.FansView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FansPresenterImpl implements FansPresenter {
    private FansView mView;

    public FansPresenterImpl(FansView view) {
        mView = view;
    }

    @Override
    public void loadFansData() {
        Map<String, Object> map = new HashMap<>();
        // Fans pages travel inside a parameter map, while the attention and each-other lists take
        // the page as a direct argument.
        map.put("pageNumber", 1);
        NetManager.service().getFansList(map).enqueue(new Callback<NetResponse<PageInfo<User>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<User>>> call, Response<NetResponse<PageInfo<User>>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    mView.onSuccess(response.body().getData());
                } else {
                    mView.onFailed("网络繁忙,请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<User>>> call, Throwable t) {
                // Transport failures for the fans list go to onNerError with a fixed text, and the
                // throwable itself is dropped.
                mView.onNerError("网络连接失败,请稍候再试");
            }
        });
    }

    @Override
    public void loadFansMore(int nextPage) {
        Map<String, Object> map = new HashMap<>();
        // nextPage is sent unchanged; after page 1 the caller would pass 2.
        map.put("pageNumber", nextPage);
        NetManager.service().getFansList(map).enqueue(new Callback<NetResponse<PageInfo<User>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<User>>> call, Response<NetResponse<PageInfo<User>>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    mView.onLoadMoreSuccess(response.body().getData());
                } else {
                    mView.onFailed("网络繁忙,请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<User>>> call, Throwable t) {
                mView.onNerError("网络连接失败,请稍候再试");
            }
        });
    }

    @Override
    public void loadAttentionData() {
        // Page 1 is hardcoded here, matching loadFansData.
        NetManager.service().getAttentionList(1).enqueue(new Callback<NetResponse<PageInfo<User>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<User>>> call, Response<NetResponse<PageInfo<User>>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    PageInfo<User> data = response.body().getData();
                    mView.onSuccess(data);
                } else {
                    mView.onFailed("网络繁忙,请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<User>>> call, Throwable t) {
                // For the attention list a transport failure goes to onFailed, not onNerError, so
                // the view shows it the same way as a server rejection.
                mView.onFailed("网络连接异常,请稍后再试");
            }
        });
    }

    @Override
    public void LoadAttentionMore(int nextPage) {
        // nextPage is sent as given, for example 2 after the first page.
        NetManager.service().getAttentionList(nextPage).enqueue(new Callback<NetResponse<PageInfo<User>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<User>>> call, Response<NetResponse<PageInfo<User>>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    PageInfo<User> data = response.body().getData();
                    mView.onLoadMoreSuccess(data);
                } else {
                    mView.onFailed("网络繁忙,请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<User>>> call, Throwable t) {
                mView.onFailed("网络连接异常,请稍后再试");
            }
        });
    }

    /**
     * 加载互相喜欢
     */
    @Override
    public void loadLikeEachOtherData(int page) {
        // page goes straight to the service; no first-page variant exists for this list.
        NetManager.service().getEachOtherList(page).enqueue(new Callback<NetResponse<PageInfo<User>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<User>>> call, Response<NetResponse<PageInfo<User>>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    PageInfo<User> data = response.body().getData();
                    // Every page of this list, page 1 included, is reported through
                    // onLoadMoreSuccess and never through onSuccess.
                    mView.onLoadMoreSuccess(data);
                } else {
                    mView.onFailed("网络繁忙,请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<User>>> call, Throwable t) {
                // Transport failures here also go to onFailed with a fixed text, as for the
                // attention list.
                mView.onFailed("网络连接异常,请稍后再试");
            }
        });
    }

}
