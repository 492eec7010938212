/*
 * Requests a paged list of ShowDynamic items for a user id and deletes one item by id through the
 * NetManager service, reporting each outcome to the DynamicView given at construction. Each method
 * builds a fresh parameter map, enqueues an asynchronous Retrofit request and returns at once, so
 * results arrive later through the view's callbacks. The view reference is the only state and is
 * kept for the presenter's lifetime.
 */
package com.belrerex.bud708090.presenter.impl;

import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.ShowDynamic;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.DynamicPresenter;
import com.belrerex.bud708090.view.DynamicView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicPresenterImpl implements DynamicPresenter {
    /**
     * Receives every outcome; it is set once in the constructor and never replaced.
     */
    private DynamicView mView;

    public DynamicPresenterImpl(DynamicView view) {
        mView = view;
    }

    @Override
    public void loadData(int userId) {
        // Only userId is sent here, with no pageNumber, unlike loadMore.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        NetManager.service().userDynamic(map).enqueue(new Callback<NetResponse<PageInfo<ShowDynamic>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<ShowDynamic>>> call, Response<NetResponse<PageInfo<ShowDynamic>>> response) {
                // As in deleteDynamic, the body's code must be 0, so a non-zero code goes to
                // onFailed.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    mView.onSuccess(response.body().getData());
                } else {
                    mView.onFailed("动态加载失败,网络繁忙");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<ShowDynamic>>> call, Throwable t) {
                // Transport failures, including a body Retrofit cannot convert, go to onNetError
                // with the throwable's text rather than to onFailed.
                mView.onNetError(t.toString());
            }
        });
    }

    @Override
    public void loadMore(int userId, int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // page is sent as given, so the caller tracks which page comes next, for example 2 after
        // the first load.
        map.put("pageNumber", page);
        NetManager.service().userDynamic(map).enqueue(new Callback<NetResponse<PageInfo<ShowDynamic>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<ShowDynamic>>> call, Response<NetResponse<PageInfo<ShowDynamic>>> response) {
                // Any successful HTTP response with a body goes to onLoadMoreSuccess whatever its
                // code; only HTTP errors or an empty body reach onFailed.
                if (response.isSuccessful() && response.body() != null) {
                    mView.onLoadMoreSuccess(response.body().getData());
                } else {
                    mView.onFailed("动态加载失败,网络繁忙");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<ShowDynamic>>> call, Throwable t) {
                mView.onNetError(t.toString());
            }
        });
    }

    @Override
    public void deleteDynamic(int dynamicId) {
        Map<String, Object> map = new HashMap<>();
        map.put("dynamicId", dynamicId);
        NetManager.service().deleteDynamic(map).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    // getData() is unboxed into a primitive and passed on unchanged, so the view
                    // receives the server's own true or false.
                    boolean data = response.body().getData();
                    mView.deleteSuccess(data);
                } else {
                    mView.deleteFailed("网络连接失败,请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                // A transport failure reports the same text as a server rejection, so the view
                // cannot tell the two apart.
                mView.deleteFailed("网络连接失败,请稍后再试");
            }
        });

    }
}
