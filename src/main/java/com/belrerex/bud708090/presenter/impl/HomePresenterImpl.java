/*
 * Loads paged recommended dynamics using caller-supplied filters, and fetches match data for a
 * user, reporting to the HomeView given at construction. Both recommend methods write pageNumber
 * into the caller's own map before sending it, so the map stays changed after the call.
 * getMatchData disables the tapped View for the length of the request and re-enables it when
 * either callback runs.
 */
package com.belrerex.bud708090.presenter.impl;

import android.util.Log;
import android.view.View;

import com.belrerex.bud708090.bean.MatchBean;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.ShowDynamic;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.HomePresenter;
import com.belrerex.bud708090.view.HomeView;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomePresenterImpl implements HomePresenter {

    private HomeView mView;

    public HomePresenterImpl(HomeView view) {
        mView = view;
    }

    @Override
    public void loadRecommend(Map<String, Object> map) {
        // This overwrites any pageNumber already in the caller's map and always asks for page 1.
        map.put("pageNumber", 1);
        NetManager.service().getRecommendDynamic(map).enqueue(new Callback<NetResponse<PageInfo<ShowDynamic>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<ShowDynamic>>> call, Response<NetResponse<PageInfo<ShowDynamic>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    NetResponse<PageInfo<ShowDynamic>> result = response.body();
                    if (result.getCode() == 0) {
                        PageInfo<ShowDynamic> data = result.getData();
                        mView.onSuccess(data);
                    } else {
                        // A non-zero code passes the server's msg through, while HTTP errors or an
                        // empty body pass an empty string.
                        mView.onFailed(result.getMsg());
                    }
                } else {
                    mView.onFailed("");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<ShowDynamic>>> call, Throwable t) {
                // Transport failures go to onNetError with the throwable's text.
                mView.onNetError(t.toString());
            }
        });
    }

    @Override
    public void loadMoreRecommend(Map<String, Object> map, int nextPage) {
        // When the same map is reused, nextPage replaces the value loadRecommend set, so 1 becomes
        // 2.
        map.put("pageNumber", nextPage);
        NetManager.service().getRecommendDynamic(map).enqueue(new Callback<NetResponse<PageInfo<ShowDynamic>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<ShowDynamic>>> call, Response<NetResponse<PageInfo<ShowDynamic>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    NetResponse<PageInfo<ShowDynamic>> result = response.body();
                    if (result.getCode() == 0) {
                        PageInfo<ShowDynamic> data = result.getData();
                        mView.onLoadMoreSuccess(data);
                    } else {
                        // As in loadRecommend, the server's msg is passed on for a non-zero code.
                        mView.onFailed(result.getMsg());
                    }
                } else {
                    mView.onFailed("");
                }

            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<ShowDynamic>>> call, Throwable t) {
                mView.onNetError(t.toString());
            }
        });
    }

    @Override
    public void getMatchData(int userId, final View view) {
        // 获取到点击的View,防止多次点击
        view.setEnabled(false);
        NetManager.service().getMatchData(userId).enqueue(new Callback<NetResponse<MatchBean>>() {
            @Override
            public void onResponse(Call<NetResponse<MatchBean>> call, Response<NetResponse<MatchBean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    MatchBean data = response.body().getData();
                    mView.onMatchSuccess(data);
                } else {
                    // Rejected or empty match responses are only logged and the view gets no
                    // callback, though the View is still re-enabled below.
                    Log.d("测试", "onResponse: ");
                }
                // Re-enabling here, after both branches, and in onFailure lets the user tap again
                // whatever the outcome.
                view.setEnabled(true);
            }

            @Override
            public void onFailure(Call<NetResponse<MatchBean>> call, Throwable t) {
                // Transport failures are also only logged; HomeView hears nothing of them.
                Log.d("测试", "onFailure: " + t.toString());
                view.setEnabled(true);
            }
        });

    }
}
