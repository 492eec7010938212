/*
 * Asks the server for update information and picks one of the UpdateView's two update callbacks
 * from the type field. Only a reply with code 0 and non-null data reaches the view; any other
 * outcome, including a network failure, leaves the view uncalled.
 */
package com.belrerex.bud708090.presenter.impl;

import android.util.Log;

import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.UpdateInfo;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.UpdatePresenter;
import com.belrerex.bud708090.view.UpdateView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePresenterImpl implements UpdatePresenter {

    private UpdateView mView;

    public UpdatePresenterImpl(UpdateView view) {
        mView = view;
    }

    @Override
    public void checkUpdateInfo() {
        NetManager.service().getUpdateInfo().enqueue(new Callback<NetResponse<UpdateInfo>>() {
            @Override
            public void onResponse(final Call<NetResponse<UpdateInfo>> call, final Response<NetResponse<UpdateInfo>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    UpdateInfo info = response.body().getData();
                    Log.d("测试", "onResponse: "+info);
                    if (info != null) {
                        // Types other than 0 and 1 match neither branch, so for example type 2
                        // produces no callback at all.
                        int type = info.getType();
                        // 0: optional update, 1: forced update
                        if (type == 0) {
                            mView.hasUpdate(info);
                        } else if (type == 1) {
                            mView.mastUpdate(info);
                        }
                    }
                }
            }

            @Override
            public void onFailure(final Call<NetResponse<UpdateInfo>> call, final Throwable t) {
            }
        });
    }
}
