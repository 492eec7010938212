/*
 * Deletes a dynamic by id on the server and reports the result to the VideoDetailView given at
 * construction.
 */
package com.belrerex.bud708090.presenter.impl;

import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.VideoDetailPresenter;
import com.belrerex.bud708090.view.VideoDetailView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoDetailPresenterImpl implements VideoDetailPresenter {

    private VideoDetailView mView;

    public VideoDetailPresenterImpl(VideoDetailView view) {
        mView = view;
    }

    @Override
    public void deleteDynamic(int dynamicId) {
        // The id goes under the "dynamicId" key of the request map.
        Map<String,Object> map = new HashMap<>();
        map.put("dynamicId", dynamicId);

        NetManager.service().deleteDynamic(map).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(final Call<NetResponse<Boolean>> call, final Response<NetResponse<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    // Code 0 only means the request was handled; the Boolean data is what reaches
                    // deleteSuccess, so deleteSuccess can be called with false.
                    boolean result = response.body().getData();
                    mView.deleteSuccess(result);
                } else {
                    // A server-side refusal and a transport failure give the same message, so the
                    // view cannot tell them apart from the text alone.
                    mView.deleteFailed("网络连接失败,请稍后再试");
                }
            }

            @Override
            public void onFailure(final Call<NetResponse<Boolean>> call, final Throwable t) {
                mView.deleteFailed("网络连接失败,请稍后再试");
            }
        });
    }

}
