/*
 * Runs payment for membership and verification orders, picking WeChat Pay, Alipay or a wallet
 * branch from the payWay code, and also loads the price list. For Alipay, payByALI gets a signed
 * order from the server and openAlipay runs the Alipay SDK on a worker thread. The SDK result
 * comes back as a message to mHandler, and on the success status sendAliResult reports the trade
 * numbers to the server, retrying while a shared counter lasts. For WeChat Pay the order type is
 * saved to shared preferences and the server's signature is handed to WXPayManager. mType and
 * mHytfSig carry the order type and signature between these asynchronous steps, so payOrder must
 * run before a result is confirmed.
 */
package com.belrerex.bud708090.presenter.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.BpAlipayResult;
import com.belrerex.bud708090.bean.BpWXPayResult;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PayPrice;
import com.belrerex.bud708090.business.WXPayManager;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.PayManagerPresenter;
import com.belrerex.bud708090.utils.PayResult;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.view.PayManagerView;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class PayManagerPresenterImpl implements PayManagerPresenter {

    private static final String TAG = "测试";
    /**
     * Message codes for mHandler; only PAY_ALI is ever sent in this class, and a PAY_WX message
     * does nothing.
     */
    private static final int PAY_WX = 0;
    private static final int PAY_ALI = 1;
    private Context mContext;
    private PayManagerView mView;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case PAY_WX:
                    break;
                case PAY_ALI:
                    PayResult payResult = (PayResult) msg.obj;
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Log.d(TAG, "ali 支付成功");
                        // The result JSON supplies the trade number and merchant order number for
                        // the server check below; mHytfSig must already hold the signature saved
                        // in payByALI.
                        Gson gson = new Gson();
                        PayResult.Result result = gson.fromJson(payResult.getResult(), PayResult.Result.class);
                        //进行网络校验
                        sendAliResult(mHytfSig,result.getAlipay_trade_app_pay_response().getTrade_no(),result.getAlipay_trade_app_pay_response().getOut_trade_no());
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        mView.onPayFailed("支付宝支付失败");
                    }
                    break;
                default:
                    // Any message code other than the two above is reported as an Alipay failure.
                    mView.onPayFailed("支付宝支付失败");
                    break;
            }
        }
    };
    /**
     * Signature from the server for the latest Alipay order; payByALI saves it and sendAliResult
     * sends it back, and each new order overwrites it.
     */
    private String mHytfSig;
    /**
     * Order type of the last payOrder call; sendAliResult uses it to choose the verification
     * endpoint for 4 or the membership endpoint otherwise, and passes it to paySucc.
     */
    private int mType;

    public PayManagerPresenterImpl(Context context, PayManagerView view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void payOrder(int type,int payWay) {
        // Stored before dispatch so the later Alipay confirmation knows which order was paid; an
        // unknown payWay still sets it but starts nothing.
        mType = type;
        switch (payWay){
            case 0: payByWX(type);
                break;
            case 1: payByALI(type);
                break;
            case 2: joinVIPbyWallet(type);
                break;
            default:
                break;
        }
    }

    @Override
    public void getPrice() {
        Call<NetResponse<List<PayPrice>>> call = NetManager.service().getPayPriceInfo();
        call.enqueue(new retrofit2.Callback<NetResponse<List<PayPrice>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<PayPrice>>> call, Response<NetResponse<List<PayPrice>>> response) {
                if ( (response.isSuccessful() && response.body() != null) && response.body().getCode() == 0){
                    List<PayPrice> data = response.body().getData();
                    mView.onPriceInfoSucc(data);
                }else {
                    mView.onFailed("获取价格失败");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<PayPrice>>> call, Throwable t) {
                mView.onNetError("获取价格失败"+t.toString());
            }
        });
    }

    private void joinVIPbyWallet(int type) {
        if(type == 2){
            Log.d(TAG, "钱包: 加入高级会员");
        }else if(type == 1){
            Log.d(TAG, "钱包: 加入超级会员");
        }else if (type == 3){
            Log.d(TAG, "钱包: 会员升级");
        }
    }

    /**
     * 微信支付
     *
     * @param type
     */
    private void payByWX(int type) {
        if(type == 2){
            Log.d(TAG, "WX: 加入高级会员");
        }else if(type == 1){
            Log.d(TAG, "WX: 加入超级会员");
        }else if (type == 3){
            Log.d(TAG, "WX: 会员升级");
        }else if(type ==4){
            Log.d(TAG, "WX: 认证收费");
        }
        // The type is written to shared preferences, not only to mType, so it can be read outside
        // this presenter once the WeChat request is sent; the log reads it back with -1 as the
        // default for a missing key.
        SPUtils.setSP(mContext,"wxpay_type",type);
        Log.d(TAG, "1获取微信订单: wxpay_type = "+ SPUtils.getSP(mContext,"wxpay_type",-1));
        Call<NetResponse<BpWXPayResult>> wxPay = NetManager.service().getWXPaySig(type,"0.0");
        wxPay.enqueue(new retrofit2.Callback<NetResponse<BpWXPayResult>>() {
            @Override
            public void onResponse(Call<NetResponse<BpWXPayResult>> call, Response<NetResponse<BpWXPayResult>> response) {
                if ( (response.isSuccessful() && response.body() != null) && response.body().getCode() == 0){
                    BpWXPayResult data = response.body().getData();
                    // This presenter's part of the WeChat flow ends here; it reports no WeChat
                    // success to the view itself.
                    WXPayManager.getInstance(mContext).sendPayReq(data);
                }else {
                    mView.onFailed("微信订单获取失败");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<BpWXPayResult>> call, Throwable t) {
                mView.onNetError("微信订单获取失败 网络错误");
            }
        });
    }

    /**
     * Retry budget for sendAliResult, shared across calls. Each unsuccessful server reply uses one
     * retry and a successful reply resets it to 10, so one confirmation makes at most 11 attempts:
     * the first plus 10 retries.
     */
    int sendAlipayCount = 10;

    /**
     * 支付宝支付
     *
     * @param type
     */
    private void payByALI(int type) {
        if(type == 2){
            Log.d(TAG, "ALI: 加入高级会员");
        }else if(type == 1){
            Log.d(TAG, "ALI: 加入超级会员");
        }else if (type == 3){
            Log.d(TAG, "ALI: 会员升级");
        }else if(type ==4){
            Log.d(TAG, "ALI: 认证收费");
        }
        // The argument order differs from getWXPaySig: the amount string comes first and the type
        // second.
        Call<NetResponse<BpAlipayResult>> call = NetManager.service().getAlipaySig("0.0",type);
        call.enqueue(new retrofit2.Callback<NetResponse<BpAlipayResult>>() {
            @Override
            public void onResponse(Call<NetResponse<BpAlipayResult>> call, Response<NetResponse<BpAlipayResult>> response) {
                if ( (response.isSuccessful() && response.body() != null) && response.body().getCode() == 0){
                    // The view hears of the order first, then the signature is saved to mHytfSig
                    // before openAlipay, so it is in place when the handler confirms the payment.
                    mView.getAliSigSucc(response.body().getData());
                    Log.d(TAG, "getAlipaySig: data = "+response.body().getData().toString());
                    mHytfSig = response.body().getData().getHytfSig();
                    openAlipay(response.body().getData());
                }else {
                    mView.onFailed("后台支付服务失败: 获取订单信息失败");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<BpAlipayResult>> call, Throwable t) {
                mView.onNetError(t.toString());
            }
        });
    }

    private void openAlipay(final BpAlipayResult data){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // mContext must be a BaseActivity or this cast throws on the worker thread; payV2
                // blocks until the payment screen returns, which is why it cannot run on the main
                // thread.
                PayTask alipay = new PayTask((BaseActivity) mContext);
                Map<String, String> result = alipay.payV2(data.getAliSig(), true);
                PayResult payResult = new PayResult(result);
                // The result is handed to mHandler because this code runs on the worker thread
                // started below, not on the handler's own thread.
                Message msg = new Message();
                msg.what = PAY_ALI;
                msg.obj = payResult;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * As called from handleMessage, next carries mHytfSig, ali_sig the Alipay trade number and
     * order_num the merchant order number.
     */
    private void sendAliResult(String next,String ali_sig,String order_num) {
        Call<NetResponse<Boolean>> call;
        // Only type 4 goes to the verification endpoint; every other type, including unknown ones,
        // goes to the membership endpoint.
        if(mType == 4){
            call = NetManager.service().sendPayAttestResult(next, ali_sig, order_num);
        }else {
            call = NetManager.service().sendPayVIPResult(next, ali_sig, order_num);
        }
        call.enqueue(new retrofit2.Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                if ((response.isSuccessful()&&response.body()!=null)&&response.body().getCode() == 0){
                    boolean data = response.body().getData();
                    mView.paySucc(data,mType);
                    sendAlipayCount = 10;
                }else {
                    // A nonzero code or a bad HTTP reply resends the same three values at once,
                    // with no delay, until the counter reaches 0; a transport failure in onFailure
                    // ends the flow without a retry.
                    if(sendAlipayCount>0){
                        sendAlipayCount--;
                        Log.d(TAG, "会员: "+sendAlipayCount);
                        sendAliResult(next,ali_sig,order_num);
                    }else {
                        mView.onFailed("支付失败\n请联系客服");
                    }

                }
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                mView.onNetError("支付失败\n请联系客服");
            }
        });
    }
}
