/*
 * Sends the user's own profile edits and mate-preference edits to the server, and fetches a user's
 * mate preferences. Each method makes one independent asynchronous request and reports to an
 * InfoEditerView. Only changeMyInfo and getMateInfo call the view on success; a successful
 * mate-preference update is only logged.
 */
package com.belrerex.bud708090.presenter.impl;

import android.util.Log;

import com.belrerex.bud708090.bean.MateSelection;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.InfoEditerPresenter;
import com.belrerex.bud708090.view.InfoEditerView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *匹配要求修改界面
 */

public class InfoEditerPresenterImpl implements InfoEditerPresenter {

    private InfoEditerView mView;
    /**
     * Log tag shared by all the callbacks below.
     */
    private String TAG = "测试";

    public InfoEditerPresenterImpl(InfoEditerView view) {
        mView = view;
    }

    /**
     * The map is passed to the update request unchanged, so the caller builds the field names and
     * values.
     */
    @Override
    public void changeMateInfo(Map<String, Object> map) {
        // 发送数据给服务器进行修改
        NetManager.service().updateMateOptions(map).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                // The business code is not checked here: any 2xx response with a body counts as
                // done and is only logged, and the view is not told.
                if (response.isSuccessful() &&  response.body() != null){
                    Log.d(TAG, "onResponse: " + response.body().toString());
                }else {
                    Log.d(TAG, "onResponse: 编辑失败");
                    mView.onFailed("编辑失败");
                }

            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                Log.d(TAG, "onResponse: 编辑失败" + t.toString());
                mView.onNetError(t.toString());
            }
        });
    }

    @Override
    public void changeMyInfo(Map<String, Object> map) {
        NetManager.service().updateUser(map).enqueue(new Callback<NetResponse<User>>() {
            @Override
            public void onResponse(Call<NetResponse<User>> call, Response<NetResponse<User>> response) {
                // On code 0 the server returns the updated User, which is passed on so the view
                // can refresh from the server's copy.
                if(response.isSuccessful() && response.body() != null && response.body().getCode() == 0){
                    User user = response.body().getData();
                    mView.onMyinfoSuccess(user);
                    Log.d(TAG, "onResponse: 编辑成功");
                }else {
                    Log.d(TAG, "onResponse: 编辑失败");
                    mView.onFailed("编辑失败");
                }

            }

            @Override
            public void onFailure(Call<NetResponse<User>> call, Throwable t) {
                Log.d(TAG, "onFailure: "+t.toString());
                mView.onNetError(t.toString());
            }
        });
    }

    @Override
    public void getMateInfo(int uid) {
        // The query is keyed by "userId". The same request is also used by
        // InfomationPresenterImpl.
        Map<String ,Object> map =new HashMap<>();
        map.put("userId",uid);
        NetManager.service().getMateInfo(map).enqueue(new Callback<NetResponse<MateSelection>>() {
            @Override
            public void onResponse(Call<NetResponse<MateSelection>> call, Response<NetResponse<MateSelection>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0){
                    MateSelection mateSelection = response.body().getData();
                    mView.onMateInfoSuccess(mateSelection);
                }else {
                    // Every non-success case reaches the view with an empty message, so the view
                    // cannot tell them apart.
                    mView.onFailed("");//在其他的情况下没有考虑
                }
            }

            @Override
            public void onFailure(Call<NetResponse<MateSelection>> call, Throwable t) {
                mView.onNetError(t.toString());
            }
        });

    }

}
