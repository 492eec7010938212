/*
 * Loads the user's circles in two chained requests, and can later page through the created ones.
 * loadMyCircle first fetches the circles under review. Only when that succeeds does it request
 * page 0 of created circles, and both results then reach the view in one callback flagged false.
 * loadMoreMyCircle fetches a caller-chosen page alone and reports it flagged true, so the view can
 * tell a fresh load from an added page. Every failure at either step goes to onFailed with a
 * step-specific message, with the exception text added for transport errors.
 */
package com.belrerex.bud708090.presenter.impl;

import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.MyCirclePresenter;
import com.belrerex.bud708090.view.MyCircleView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCirclePresenterImpl implements MyCirclePresenter {
    private MyCircleView mView;

    public MyCirclePresenterImpl(MyCircleView view) {
        mView = view;
    }

    @Override
    public void loadMyCircle() {
        // This endpoint returns a bare List with no code envelope, so success rests only on HTTP
        // status and a non-null body.
        Call<List<Circle>> call = NetManager.service().getReviewCircle();
        call.enqueue(new Callback<List<Circle>>() {
            @Override
            public void onResponse(Call<List<Circle>> call, Response<List<Circle>> response) {
                if (response.isSuccessful()&&response.body()!=null){
                    final List<Circle> list = response.body();
                    // The created-circle request starts only after this list arrives, so the two
                    // requests never overlap.
                    getCreateCircle(list);
                }else{
                    mView.onFailed("加载审核中的圈子失败");
                }
            }

            @Override
            public void onFailure(Call<List<Circle>> call, Throwable t) {
                mView.onFailed("加载审核中的圈子失败"+t.toString());
            }
        });
    }

    /**
     * Takes the review list so both sets can be delivered in a single view callback; if this
     * request fails, the view gets only onFailed and the review list is not delivered.
     */
    private void getCreateCircle(final List<Circle> list) {
        // The first load always asks for page 0.
        Call<NetResponse<PageInfo<Circle>>> call = NetManager.service().getMyCircles(0);
        call.enqueue(new Callback<NetResponse<PageInfo<Circle>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<Circle>>> call, Response<NetResponse<PageInfo<Circle>>> response) {
                if ((response.isSuccessful()&&response.body()!=null)&&response.body().getCode() == 0){
                    PageInfo<Circle> createdCircle = response.body().getData();
                    // The false flag marks an initial load, in contrast to the true that
                    // loadMoreMyCircle passes.
                    mView.onLoadCircLeSucc(list,createdCircle,false);
                }else{
                    mView.onFailed("加载我创建好的圈子失败");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<Circle>>> call, Throwable t) {
                mView.onFailed("加载我创建好的圈子失败"+t.toString());
            }
        });
    }

    @Override
    public void loadMoreMyCircle(int page) {
        // The page number is sent as given with no bounds check, so the caller must track which
        // page comes next.
        Call<NetResponse<PageInfo<Circle>>> call = NetManager.service().getMyCircles(page);
        call.enqueue(new Callback<NetResponse<PageInfo<Circle>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<Circle>>> call, Response<NetResponse<PageInfo<Circle>>> response) {
                if ((response.isSuccessful()&&response.body()!=null)&&response.body().getCode() == 0){
                    PageInfo<Circle> createdCircle = response.body().getData();
                    mView.onLoadMoreCircLeSucc(createdCircle,true);
                }else{
                    mView.onFailed("加载更多我创建好的圈子失败");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<Circle>>> call, Throwable t) {
                mView.onFailed("加载更多我创建好的圈子失败"+t.toString());
            }
        });
    }
}
