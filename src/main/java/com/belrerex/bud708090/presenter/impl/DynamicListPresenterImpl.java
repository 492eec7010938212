/*
 * Supplies a post list from two sources: the newest posts overall, through loadData and
 * loadMoreDate, and the posts of one circle, through loadCircleDynamics. Every request is queued
 * through NetManager.service() and ends in the same DynamicListView callbacks. A first page goes
 * to onSuccess and later pages go to onLoadMoreSuccess, so the view handles both sources the same
 * way. Server rejections go to onFailed and transport errors go to onNetError.
 */
package com.belrerex.bud708090.presenter.impl;

import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.ShowDynamic;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.DynamicListPresenter;
import com.belrerex.bud708090.view.DynamicListView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicListPresenterImpl implements DynamicListPresenter {
    private DynamicListView mView;

    public DynamicListPresenterImpl(DynamicListView dynamicListView){
        this.mView = dynamicListView;
    }

    @Override
    public void loadData(){
        Map<String, Object> map = new HashMap<>();
        // The first page of newest posts is requested as pageNumber 1.
        map.put("pageNumber", 1);
        NetManager.service().getNewestDynamics(map).enqueue(new Callback<NetResponse<PageInfo<ShowDynamic>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<ShowDynamic>>> call
                    , Response<NetResponse<PageInfo<ShowDynamic>>> response) {
                // An HTTP error, an empty body, or a non-zero code counts as failure. The data is
                // forwarded to the view without a null check.
                if(!response.isSuccessful() || response.body() == null || response.body().getCode() != 0){
                    mView.onFailed("");
                    return;
                }
                PageInfo<ShowDynamic> pageInfo = response.body().getData();
                mView.onSuccess(pageInfo);
            }
            @Override
            public void onFailure(Call<NetResponse<PageInfo<ShowDynamic>>> call, Throwable t) {
                mView.onNetError(t.toString());
            }
        });
    }

    @Override
    public void loadMoreDate(int page) {
        Map<String, Object> map = new HashMap<>();
        // Later pages send the caller's page number unchanged, for example 2 after an initial load
        // of page 1.
        map.put("pageNumber", page);
        NetManager.service().getNewestDynamics(map).enqueue(new Callback<NetResponse<PageInfo<ShowDynamic>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<ShowDynamic>>> call
                    , Response<NetResponse<PageInfo<ShowDynamic>>> response) {
                if(!response.isSuccessful() || response.body() == null
                || response.body().getCode() != 0){
                    mView.onFailed("");
                    return;
                }
                PageInfo<ShowDynamic> pageInfo = response.body().getData();
                mView.onLoadMoreSuccess(pageInfo);
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<ShowDynamic>>> call, Throwable t) {
                mView.onNetError(t.toString());
            }
        });
    }

    /**
     * Circle posts arrive as a bare PageInfo with no NetResponse wrapper, so there is no code to
     * check. A single flag chooses the callback, instead of separate first-page and next-page
     * methods.
     */
    public void loadCircleDynamics(int cid, int page, boolean isLoadMore) {
        NetManager.service().getCircleDynamics(cid, page).enqueue(new Callback<PageInfo<ShowDynamic>>() {
            @Override
            public void onResponse(Call<PageInfo<ShowDynamic>> call, Response<PageInfo<ShowDynamic>> response) {
                if(!response.isSuccessful() || response.body() == null){
                    mView.onFailed("加载圈子动态失败");
                    return ;
                }
                PageInfo<ShowDynamic> pi = response.body();
                // When isLoadMore is true the page is appended through onLoadMoreSuccess, matching
                // loadMoreDate. When it is false the list is replaced through onSuccess, matching
                // loadData.
                if(isLoadMore){
                    mView.onLoadMoreSuccess(pi);
                }else {
                    mView.onSuccess(pi);
                }
            }

            @Override
            public void onFailure(Call<PageInfo<ShowDynamic>> call, Throwable t) {
                // The throwable's text follows a fixed failure prefix, so the view receives both
                // the context and the cause.
                mView.onNetError("加载圈子动态失败" + t.toString());
            }
        });
    }

}
