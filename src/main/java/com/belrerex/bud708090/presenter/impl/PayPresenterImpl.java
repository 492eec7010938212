/*
 * Drives the payment screen by asking the backend for signed orders and reporting results back,
 * each step being an asynchronous Retrofit request whose callback forwards to the PayView held
 * since construction. Alipay runs in two steps: getAliOrderInfo hands the signed order to the
 * view, and once the payment finishes the caller passes the trade numbers to
 * sendAlipayResutltToService, which relays the server's verdict. WeChat Pay is handled in one step
 * that stores the pay type and prepay id in shared preferences before sending the payment request,
 * so that a later result handler can read them back.
 */
package com.belrerex.bud708090.presenter.impl;

import android.content.Context;

import com.belrerex.bud708090.bean.BpAlipayResult;
import com.belrerex.bud708090.bean.BpWXPayResult;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.business.WXPayManager;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.PayPresenter;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.view.PayView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayPresenterImpl implements PayPresenter {

    private PayView mView;
    private int sendAlipayCount = 10;

    public PayPresenterImpl(PayView view) {
        mView = view;
    }

    @Override
    public void getAliOrderInfo(String amount, int type) {
        NetManager.service().getAlipaySig(amount, type).enqueue(new Callback<NetResponse<BpAlipayResult>>() {
            @Override
            public void onResponse(final Call<NetResponse<BpAlipayResult>> call, final Response<NetResponse<BpAlipayResult>> response) {
                // A reply counts as success only when HTTP succeeded, a body was parsed and its
                // code is 0; any other outcome, such as a 200 with code 1, goes to onFailed, while
                // onNetError is kept for transport failures.
                if(response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    mView.getAliSigSucc(response.body().getData());
                } else {
                    mView.onFailed("后台支付服务失败: 获取订单信息失败");
                }
            }

            @Override
            public void onFailure(final Call<NetResponse<BpAlipayResult>> call, final Throwable t) {
                mView.onNetError(t.toString());
            }
        });
    }

    @Override
    public void sendAlipayResutltToService(String hytfSig, String trade_no, String out_trade_no) {
        NetManager.service().sendAlipayResultToService(hytfSig, trade_no, out_trade_no).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(final Call<NetResponse<Boolean>> call, final Response<NetResponse<Boolean>> response) {
                if(response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    // Unboxes the server's Boolean, so the view receives true or false for whether
                    // the charge was confirmed.
                    boolean result = response.body().getData();
                    mView.onChargeResult(result);
                } else {
                    mView.onFailed("支付反馈结果 失败");
                }
            }

            @Override
            public void onFailure(final Call<NetResponse<Boolean>> call, final Throwable t) {
                mView.onNetError("支付反馈结果 网络失败");
            }
        });
    }

    @Override
    public void getWXPaySig(final Context context, String amount, final int type) {
        NetManager.service().getWXPaySig(type, amount).enqueue(new Callback<NetResponse<BpWXPayResult>>() {
            @Override
            public void onResponse(final Call<NetResponse<BpWXPayResult>> call, final Response<NetResponse<BpWXPayResult>> response) {
                if(response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    BpWXPayResult data = response.body().getData();
                    // Both values are written before the pay request is sent, so they are already
                    // stored when the payment outcome comes back; on success the view itself is
                    // not called here.
                    SPUtils.setSP(context, "wxpay_type", type);
                    SPUtils.setSP(context, "order_info", data.getPrepayId());
                    WXPayManager.getInstance(context).sendPayReq(data);
                } else {
                    mView.onFailed("微信签名获取失败");
                }
            }

            @Override
            public void onFailure(final Call<NetResponse<BpWXPayResult>> call, final Throwable t) {
                mView.onNetError("微信签名获取失败 网络错误");
            }
        });

    }
}
