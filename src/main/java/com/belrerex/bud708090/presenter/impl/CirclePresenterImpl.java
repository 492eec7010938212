/*
 * Loads the circle-listing screens: a user's circle page, a random set of circles, the circles the
 * user has joined, and search results. Each list is fetched asynchronously through
 * NetManager.service() and delivered to the CircleView. The paged loaders carry a loadMore flag
 * from the call into the callback, so the view decides whether to append or replace. Server
 * rejections go to onFailed. Transport failures go to onNetError, except in the joined-circles
 * loader, which reports both kinds through onFailed.
 */
package com.belrerex.bud708090.presenter.impl;

import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.CirclePresenter;
import com.belrerex.bud708090.view.CircleView;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CirclePresenterImpl implements CirclePresenter {
    /**
     * Target of every callback below; set once in the constructor.
     */
    private CircleView mView;

    public CirclePresenterImpl(CircleView circleView) {
        this.mView = circleView;
    }

    @Override
    public void getQuanziData(int pageNumber, final boolean isLoadMore) {
        NetManager.service().getUserQuanZi(pageNumber).enqueue(new Callback<NetResponse<PageInfo<User>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<User>>> call, Response<NetResponse<PageInfo<User>>> response) {
                // This loader also rejects a null data payload, so onSuccess receives a non-null
                // page.
                if (!response.isSuccessful() || response.body() == null
                        || response.body().getCode() != 0
                        || response.body().getData() == null) {
                    mView.onFailed("加载用户圈子失败");
                    return;
                }
                PageInfo<User> pi = response.body().getData();
                mView.onSuccess(pi, isLoadMore);
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<User>>> call, Throwable t) {
                mView.onNetError("加载用户圈子失败, 网络失败");
            }
        });
    }

    @Override
    public void getRandomCircle() {
        // The request takes no arguments. Only the status, body and code are checked before the
        // list is handed to the view.
        NetManager.service().getRandom4Circle().enqueue(new Callback<NetResponse<List<Circle>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<Circle>>> call, Response<NetResponse<List<Circle>>> response) {
                if(!response.isSuccessful() || response.body()==null
                        || response.body().getCode() != 0){
                    mView.onFailed("加载随机圈子失败");
                    return ;
                }
                mView.onRandomCirclesSucc(response.body().getData());
            }

            @Override
            public void onFailure(Call<NetResponse<List<Circle>>> call, Throwable t) {
                mView.onNetError("加载随机圈子失败, 网络失败");
            }
        });
    }

    @Override
    public void getJoinCircles(int page, boolean loadMore) {
        NetManager.service().getJoinCircles(page).enqueue(new Callback<NetResponse<PageInfo<Circle>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<Circle>>> call, Response<NetResponse<PageInfo<Circle>>> response) {
                if(!response.isSuccessful() || response.body() == null
                        || response.body().getCode() != 0){
                    mView.onFailed("加载我加入的圈子失败");
                    return;
                }
                PageInfo<Circle> pi = response.body().getData();
                mView.onGetCirclesSucc(pi, loadMore);
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<Circle>>> call, Throwable t) {
                // Transport errors here go to onFailed rather than onNetError, so the view shows
                // them the same way as a server-side failure.
                mView.onFailed("加载我加入的圈子失败, 网络失败");
            }
        });
    }

    @Override
    public void searchCircle(Map<String, Object> map, boolean loadMore) {
        // Search returns a bare PageInfo with no NetResponse wrapper, so there is no code to
        // check. Any non-empty body with a success status counts as success.
        NetManager.service().searchCircle(map).enqueue(new Callback<PageInfo<Circle>>() {
            @Override
            public void onResponse(Call<PageInfo<Circle>> call, Response<PageInfo<Circle>> response) {
                if(!response.isSuccessful() || response.body() == null){
                    mView.onFailed("搜索圈子失败");
                    return;
                }
                PageInfo<Circle> pi = response.body();
                mView.onSearchCircleSucc(pi, loadMore);
            }

            @Override
            public void onFailure(Call<PageInfo<Circle>> call, Throwable t) {
                // The throwable's text is appended to the message passed to the view.
                mView.onNetError("搜索圈子失败"+ t.toString());
            }
        });
    }
}
