/*
 * Fetches one page of gifts of a given type and routes it to the GiftView, either as a first load
 * or as an appended page, according to the caller's flag. The request is asynchronous. Only an
 * HTTP success with a body whose code is 0 counts as success.
 */
package com.belrerex.bud708090.presenter.impl;

import com.belrerex.bud708090.bean.GiftBean;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.GiftPresenter;
import com.belrerex.bud708090.view.GiftView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftPresenterImpl implements GiftPresenter {

    private GiftView mView;

    public GiftPresenterImpl(GiftView view) {
        mView = view;
    }

    @Override
    public void loadGifts(int type, int pageNumber, final boolean isLoadMore) {
        Map<String,Object> params=new HashMap<>();
        params.put("type",type);
        // pageNumber is sent as given, and isLoadMore alone decides which callback fires, so page
        // 1 with isLoadMore true still goes to onLoadMoreSuccess.
        params.put("pageNumber",pageNumber);
        NetManager.service().getGiftList(params).enqueue(new Callback<NetResponse<PageInfo<GiftBean>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<GiftBean>>> call, Response<NetResponse<PageInfo<GiftBean>>> response) {
                if (response.isSuccessful()&&response.body()!=null&&response.body().getCode()==0){
                    if (isLoadMore){
                        mView.onLoadMoreSuccess(response.body().getData());
                    }else {
                        mView.onSuccess(response.body().getData());
                    }
                }else {
                    // Failures pass an empty message, so the view receives no text to show.
                    mView.onFailed("");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<GiftBean>>> call, Throwable t) {
                // Transport failures go to onNetError with the throwable's text.
                mView.onNetError(t.toString());
            }
        });
    }
}
