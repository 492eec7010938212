/*
 * Asks the server whether a payment order has completed and reports the answer to a
 * WXPayEntryView. getWXPayResult sends the pay type and order number in a map through NetManager's
 * service and returns at once. The queued call later ends in exactly one of the view's onSuccess,
 * onFailed or onNetError.
 */
package com.belrerex.bud708090.presenter.impl;

import android.util.Log;

import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.WXPyResult;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.view.WXPayEntryView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WXPayEntryPresenterImpl {
    private WXPayEntryView mView;

    public WXPayEntryPresenterImpl(WXPayEntryView view) {
        this.mView = view;
    }

    public void getWXPayResult(int payType, String outTradeNo) {
        Log.d("测试", "getWXPayResult: ");
        Map<String, Object> map = new HashMap<>();
        map.put("payType", payType);
        map.put("outTradeNo", outTradeNo);
        NetManager.service().getWXPayResult(map).enqueue(new Callback<NetResponse<WXPyResult>>() {
            @Override
            public void onResponse(Call<NetResponse<WXPyResult>> call, Response<NetResponse<WXPyResult>> response) {
                // A reply counts as success only with an HTTP 2xx status, a non-null body and body
                // code 0, so a 2xx whose code is 1 goes to onFailed.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    Log.d("测试", "onResponse: " + response.body().toString());
                    mView.onSuccess(response.body().getData());
                } else {
                    mView.onFailed("查询订单失败");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<WXPyResult>> call, Throwable t) {
                // The throwable's text is passed on unchanged, so the view receives the exception
                // class and message.
                mView.onNetError(t.toString());
            }
        });
    }
}
