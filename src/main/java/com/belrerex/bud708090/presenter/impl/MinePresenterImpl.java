/*
 * Sends three profile-screen requests through the shared Retrofit service: a signature update, a
 * user-status fetch and a verification-result fetch. Each outcome goes to the view passed to the
 * constructor. Each method builds its parameters, enqueues the call and returns at once. Later the
 * view gets a success callback, onFailed for an HTTP or server-code failure, or onNetError when
 * the request itself fails. No state is kept between calls apart from the view, so the three
 * methods can be called in any order.
 */
package com.belrerex.bud708090.presenter.impl;

import com.belrerex.bud708090.bean.AttestResult;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.UserStatus;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.MinePresenter;
import com.belrerex.bud708090.view.MineView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MinePresenterImpl implements MinePresenter{
    private MineView mView;

    public MinePresenterImpl(MineView view) {
        mView = view;
    }

    @Override
    public void updateSignature(final String signature) {
        // The signature parameter is final so the callback can hand the same text back on success,
        // and the view can show it without reloading the profile.
        Map<String,Object> map = new HashMap<>();
        map.put("signature",signature);
        Call<NetResponse<Boolean>> call = NetManager.service().updateSignature(map);
        call.enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                // Three failures are told apart: a non-2xx status or empty body gives a fixed busy
                // message, a nonzero code passes on the server's own message, and code 0 with a
                // false flag gives a fixed update-failed message.
                if (response.isSuccessful() && response.body() != null){
                    NetResponse<Boolean> result = response.body();
                    if (result.getCode() == 0){
                        // Success needs both code 0 and a true data flag, so a server that accepts
                        // the request but reports false still counts as a failure.
                        if (result.getData()){
                            mView.onUpdateSignatureSuccess(signature);
                        }else {
                            mView.onFailed("修改失败");
                        }
                    }else {
                        mView.onFailed(result.getMsg());
                    }
                }else {
                    mView.onFailed("网络繁忙");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                // Transport problems such as no connection, a timeout or an unparseable body
                // arrive here rather than in onResponse, and go to onNetError with the exception
                // text.
                mView.onNetError(t.toString());
            }
        });
    }

    @Override
    public void getUserStatus(int userId) {
        Map<String,Object> map = new HashMap<>();
        // userId travels as a map entry here, while getAttestInfo passes it as a direct argument
        // to the service method.
        map.put("userId",userId);
        Call<NetResponse<UserStatus>> call = NetManager.service().getUserStatus(map);
        call.enqueue(new Callback<NetResponse<UserStatus>>() {
            @Override
            public void onResponse(Call<NetResponse<UserStatus>> call, Response<NetResponse<UserStatus>> response) {
                // Every failure here reaches onFailed with an empty message, so the view cannot
                // tell an HTTP error from a nonzero server code.
                if ( (response.isSuccessful() && response.body()!=null) && response.body().getCode() == 0){
                    mView.onUserStatuSuccess(response.body().getData());
                }else {
                    mView.onFailed("");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<UserStatus>> call, Throwable t) {
                mView.onNetError(t.toString());
            }
        });
    }

    @Override
    public void getAttestInfo(int userId) {
        Call<NetResponse<List<AttestResult>>> call = NetManager.service().getAttestResult(userId);
        call.enqueue(new Callback<NetResponse<List<AttestResult>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<AttestResult>>> call, Response<NetResponse<List<AttestResult>>> response) {
                // The list is passed on as returned, so an empty list still counts as success;
                // unlike updateSignature, a nonzero code discards the server's message for a fixed
                // one.
                if ( (response.isSuccessful() && response.body() != null) && response.body().getCode() == 0){
                    List<AttestResult> data = response.body().getData();
                    mView.onAttestInfoSucc(data);
                }else {
                    mView.onFailed("认证信息获取失败");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<AttestResult>>> call, Throwable t) {
                mView.onNetError(t.toString());
            }
        });
    }
}
