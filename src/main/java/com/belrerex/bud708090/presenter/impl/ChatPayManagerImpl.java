/*
 * Runs a chain of network steps to buy private-chat quota, reporting each step to an optional
 * PayResultListener. openPayDialog fetches the prices and, if the activity is still alive,
 * showDialog builds a sheet with one row per price and a WeChat/Alipay switch. For WeChat, the
 * order type and prepay id are stored in shared preferences and the order goes to WXPayManager;
 * this class then hears nothing more. For Alipay, the server's signature is kept in mHytfSig and
 * the payment runs on a worker thread. On status 9000 the trade numbers are read and sent back for
 * confirmation.
 */
package com.belrerex.bud708090.presenter.impl;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.BpAlipayResult;
import com.belrerex.bud708090.bean.BpWXPayResult;
import com.belrerex.bud708090.bean.ChatPay;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.business.WXPayManager;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.PayManagerPresenter;
import com.belrerex.bud708090.utils.PayResult;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.utils.ThreadUtil;

import java.util.List;
import java.util.Map;

import me.shaohui.bottomdialog.BottomDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Buying private-chat quota in the chat screen. openPayDialog loads the prices (pay/charges) and
 * shows them with the two pay channels in a bottom dialog. WeChat: the order (pay/weiXinCN) goes
 * to WXPayManager with SP "wxpay_type" = PAY_CHAT, and the result comes back as MyEvent 30 from
 * WXPayEntryActivity. Alipay: the order (pay/aLiCN) is paid with PayTask.payV2 on a background
 * thread, and a paid order is confirmed to the server (pay/aLiC). Each step reports to the
 * PayResultListener on the main thread.
 */
public class ChatPayManagerImpl {

    private static final String TAG = "测试";
    /**
     * These are the values of choice[1] in the dialog; they are never sent to the server.
     */
    private static final int PAY_WX = 0;
    private static final int PAY_ALI = 1;

    /**
     * Every callback checks for null, so payments still run without a listener, only without any
     * reports.
     */
    private PayResultListener mListener;
    /**
     * The app server's signature of the Alipay order, sent back with the trade numbers.
     */
    private String mHytfSig;

    public interface PayResultListener {
        /** Alipay reports the order paid; the server confirmation follows. */
        void onAlipaySuccess();

        /** Alipay did not pay; the argument is Alipay's result status. */
        void onAlipayFailed(String result);

        /** The server's answer to the paid order: true once the quota is added. */
        void onAlipayCallback(boolean result, String msg);

        /** The server gave no Alipay order. */
        void onAlipayOrderFailed(String data);

        /** The server gave no WeChat order. */
        void onWXpayOrderFailed(String resultCode);
    }

    /**
     * May be set or replaced at any time; callbacks read the field when they fire.
     */
    public void setPayResultListener(PayResultListener listener) {
        mListener = listener;
    }

    /**
     * Loads the prices, then shows the dialog; without prices it shows why in a toast.
     */
    public void openPayDialog(final Activity activity) {
        NetManager.service().getChatPay().enqueue(new Callback<NetResponse<List<ChatPay>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<ChatPay>>> call, Response<NetResponse<List<ChatPay>>> response) {
                // A finished activity gets no dialog and no toast; the result is dropped.
                if (activity.isFinishing()) {
                    return;
                }
                NetResponse<List<ChatPay>> body = response.body();
                // Needs an HTTP 2xx, code 0 and at least one price. An empty list would leave
                // nothing to pick, and the starting choice[0] of 0 would be out of range.
                if (response.isSuccessful() && body != null && body.getCode() == 0
                        && body.getData() != null && !body.getData().isEmpty()) {
                    showDialog(activity, body.getData());
                } else {
                    Toast.makeText(activity, "获取价格失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<ChatPay>>> call, Throwable t) {
                Log.d(TAG, "获取私聊价格失败 " + t.toString());
                if (!activity.isFinishing()) {
                    Toast.makeText(activity, "网络错误, 获取价格失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showDialog(final Activity activity, final List<ChatPay> prices) {
        // The bottom sheet needs a support FragmentManager; any other activity silently shows
        // nothing.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        // A dialog can't be added once the screen has saved its state or gone.
        if (manager.isDestroyed() || manager.isStateSaved()) {
            return;
        }
        final BottomDialog dialog = BottomDialog.create(manager);
        dialog.setLayoutRes(R.layout.dialog_chat_pay).setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                // [0] the chosen price index, [1] the channel; the first price and WeChat at first.
                final int[] choice = {0, PAY_WX};
                final LinearLayout priceList = (LinearLayout) v.findViewById(R.id.price_list);
                // Rows are added in list order, so a row's child index equals its price index,
                // which markPrice relies on.
                for (int i = 0; i < prices.size(); i++) {
                    // Copied into a final local so each listener keeps its own index.
                    final int index = i;
                    ChatPay price = prices.get(i);
                    TextView item = new TextView(activity);
                    // For example, a price named Basic at 30 reads "Basic    30元", with four
                    // spaces between.
                    item.setText(price.getName() + "    " + price.getPrice() + "元");
                    item.setGravity(Gravity.CENTER);
                    item.setPadding(0, 24, 0, 24);
                    item.setBackgroundResource(R.drawable.bg_tag);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            choice[0] = index;
                            markPrice(priceList, index);
                        }
                    });
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Rows are 16 px apart, with no margin above the first.
                    params.topMargin = i == 0 ? 0 : 16;
                    priceList.addView(item, params);
                }
                // Marks the first row, to match choice[0]'s starting value of 0.
                markPrice(priceList, 0);

                final View wxMark = v.findViewById(R.id.pay_method1);
                final View aliMark = v.findViewById(R.id.pay_method2);
                // WeChat starts marked, to match choice[1] = PAY_WX. The two marks are always
                // switched together, so only one is ever selected.
                wxMark.setSelected(true);
                v.findViewById(R.id.pay_wx).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        choice[1] = PAY_WX;
                        wxMark.setSelected(true);
                        aliMark.setSelected(false);
                    }
                });
                v.findViewById(R.id.pay_ali).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        choice[1] = PAY_ALI;
                        wxMark.setSelected(false);
                        aliMark.setSelected(true);
                    }
                });
                v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                v.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissed before ordering; from here on, the user learns the outcome
                        // only through the listener or the pay app.
                        dialog.dismiss();
                        // The server takes the price row's id, not its position in the list.
                        int payTypeId = prices.get(choice[0]).getId();
                        if (choice[1] == PAY_WX) {
                            payByWX(activity, payTypeId);
                        } else {
                            payByAli(activity, payTypeId);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Marks the price at index as chosen (red with white text) and the others as not.
     */
    private static void markPrice(LinearLayout priceList, int index) {
        // Every child must be a TextView; anything else added to price_list would fail the cast.
        for (int i = 0; i < priceList.getChildCount(); i++) {
            TextView item = (TextView) priceList.getChildAt(i);
            item.setSelected(i == index);
            item.setTextColor(i == index ? Color.WHITE : Color.parseColor("#333333"));
        }
    }

    /**
     * Sets wxpay_type before requesting the order, so it stays set even when no order comes back.
     */
    private void payByWX(final Activity activity, int payTypeId) {
        // WXPayEntryActivity reads the order type to send the result to the chat (MyEvent 30).
        SPUtils.setSP(activity, "wxpay_type", PayManagerPresenter.PAY_CHAT);
        NetManager.service().getChatWXpayOrder(payTypeId).enqueue(new Callback<NetResponse<BpWXPayResult>>() {
            @Override
            public void onResponse(Call<NetResponse<BpWXPayResult>> call, Response<NetResponse<BpWXPayResult>> response) {
                NetResponse<BpWXPayResult> body = response.body();
                if (response.isSuccessful() && body != null && body.getCode() == 0 && body.getData() != null) {
                    BpWXPayResult data = body.getData();
                    // The prepay id is stored under order_info before the app hands over to
                    // WeChat.
                    SPUtils.setSP(activity, "order_info", data.getPrepayId());
                    // No listener callback follows a sent request; mListener hears only of a
                    // missing order.
                    WXPayManager.getInstance(activity).sendPayReq(data);
                } else if (mListener != null) {
                    // Without a body (a non-2xx reply) the HTTP status code is shown, otherwise
                    // the server's message; for example, a 500 reads 微信订单获取失败 500.
                    mListener.onWXpayOrderFailed("微信订单获取失败 " + (body == null ? response.code() : body.getMsg()));
                }
            }

            @Override
            public void onFailure(Call<NetResponse<BpWXPayResult>> call, Throwable t) {
                if (mListener != null) {
                    mListener.onWXpayOrderFailed("微信订单获取失败 网络错误");
                }
            }
        });
    }

    private void payByAli(final Activity activity, int payTypeId) {
        NetManager.service().getChatAlipayOrder(payTypeId).enqueue(new Callback<NetResponse<BpAlipayResult>>() {
            @Override
            public void onResponse(Call<NetResponse<BpAlipayResult>> call, Response<NetResponse<BpAlipayResult>> response) {
                NetResponse<BpAlipayResult> body = response.body();
                if (response.isSuccessful() && body != null && body.getCode() == 0 && body.getData() != null) {
                    // Kept before Alipay opens: the confirmation needs it.
                    mHytfSig = body.getData().getHytfSig();
                    // getAliSig is the signed order string that Alipay is opened with.
                    openAlipay(activity, body.getData().getAliSig());
                } else if (mListener != null) {
                    mListener.onAlipayOrderFailed("支付宝订单获取失败 " + (body == null ? response.code() : body.getMsg()));
                }
            }

            @Override
            public void onFailure(Call<NetResponse<BpAlipayResult>> call, Throwable t) {
                if (mListener != null) {
                    mListener.onAlipayOrderFailed("支付宝订单获取失败 网络错误");
                }
            }
        });
    }

    private void openAlipay(final Activity activity, final String orderInfo) {
        // payV2 blocks until Alipay returns, so it runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask is given the activity so Alipay can show its screens over it; payV2's
                // second argument true asks it to show its loading indicator.
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                final PayResult payResult = new PayResult(result);
                // Switches back to the main thread before any listener call, so listeners may
                // touch views.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onAlipayResult(payResult);
                    }
                });
            }
        }).start();
    }

    private void onAlipayResult(PayResult payResult) {
        String resultStatus = payResult.getResultStatus();
        // 9000: paid. The server still decides whether the quota is added.
        if (!TextUtils.equals(resultStatus, "9000")) {
            // Any other status, such as a cancel, goes to onAlipayFailed as the raw status string,
            // and nothing is sent to the server.
            if (mListener != null) {
                mListener.onAlipayFailed(resultStatus);
            }
            return;
        }
        if (mListener != null) {
            // onAlipaySuccess fires before the confirmation. A listener then always hears
            // onAlipayCallback next, whether the parse fails, the request fails or the server
            // answers.
            mListener.onAlipaySuccess();
        }
        PayResult.Result result = null;
        try {
            // getResult is Alipay's JSON reply. A parse error is caught and logged, which leaves
            // result null.
            result = new Gson().fromJson(payResult.getResult(), PayResult.Result.class);
        } catch (RuntimeException e) {
            Log.d(TAG, "支付宝结果解析失败 " + e.toString());
        }
        // Without trade numbers there is nothing to confirm, so the server isn't asked.
        if (result == null || result.getAlipay_trade_app_pay_response() == null) {
            if (mListener != null) {
                mListener.onAlipayCallback(false, "支付宝结果无法读取");
            }
            return;
        }
        // trade_no is Alipay's number for the payment, and out_trade_no is the order number the
        // app server issued.
        sendAlipayCallback(result.getAlipay_trade_app_pay_response().getTrade_no(),
                result.getAlipay_trade_app_pay_response().getOut_trade_no());
    }

    private void sendAlipayCallback(String tradeNo, String outTradeNo) {
        // Sends mHytfSig as stored by the last payByAli, together with both trade numbers.
        NetManager.service().sendChatAlipayCallback(mHytfSig, tradeNo, outTradeNo).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                // Nothing else happens on a reply, so without a listener the result of the
                // confirmation is simply not seen.
                if (mListener == null) {
                    return;
                }
                NetResponse<Boolean> body = response.body();
                if (response.isSuccessful() && body != null && body.getCode() == 0) {
                    // A null data counts as false, so the quota is reported as added only when the
                    // server returns code 0 and data true.
                    boolean data = body.getData() != null && body.getData();
                    mListener.onAlipayCallback(data, body.getMsg());
                } else {
                    // Retrofit gives a non-2xx reply no body, so it reads 支付反馈结果 失败; a 2xx with
                    // another code shows the server's message.
                    mListener.onAlipayCallback(false, body == null ? "支付反馈结果 失败" : body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                if (mListener != null) {
                    // A network failure after Alipay has taken the payment is also reported as
                    // false; only the message sets it apart from a refusal.
                    mListener.onAlipayCallback(false, "支付反馈结果 网络失败");
                }
            }
        });
    }
}
