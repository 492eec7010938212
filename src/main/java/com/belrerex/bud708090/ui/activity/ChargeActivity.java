/*
 * Runs a top-up screen where the user enters an amount, picks WeChat or Alipay, and pays. Pressing
 * pay asks a lazily created PayPresenter for a WeChat signature or an Alipay order. getAliSigSucc
 * runs the Alipay SDK on a worker thread and posts its result to mHandler. A 9000 status sends the
 * trade numbers with mHytfSig to the server, and onChargeResult reports the outcome. WeChat
 * outcomes arrive as EventBus events in onMainEvent, so the registration in initView is paired
 * with the unregister in onDestroy. Each failure path re-enables the pay button.
 */
package com.belrerex.bud708090.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.BpAlipayResult;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.presenter.impl.PayPresenterImpl;
import com.belrerex.bud708090.presenter.interf.PayPresenter;
import com.belrerex.bud708090.utils.DialogUtils;
import com.belrerex.bud708090.utils.PayResult;
import com.belrerex.bud708090.utils.ThreadUtil;
import com.belrerex.bud708090.view.PayView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChargeActivity extends BaseActivity implements PayView, TextWatcher {

    @BindView(R.id.pay_method1)
    ImageView mPayMethod1;
    @BindView(R.id.pay_method2)
    ImageView mPayMethod2;
    @BindView(R.id.number)
    EditText mNumber;
    @BindView(R.id.pay)
    TextView mPay;

    /**
     * Selected method, 0 for WeChat and 1 for Alipay, read by switchPay and onPause.
     */
    private int payMethod;
    /**
     * Signature that comes with the Alipay order, kept until the SDK finishes so it can be sent
     * back with the trade numbers.
     */
    private String mHytfSig;
    private String chargeCount;
    private PayPresenter mPresenter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge;
    }

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);

        mPayMethod1.setSelected(true);
        // WeChat is the default, and pay starts disabled because the amount field is still empty;
        // afterTextChanged enables it later.
        payMethod = 0;
        mPay.setEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // While WeChat is selected, any pause of this screen closes it through onBackPressed.
        if (payMethod == 0) {
            onBackPressed();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mNumber.addTextChangedListener(this);
    }

    @OnClick({R.id.pay_method1, R.id.pay_method2, R.id.pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_method1: {
                payMethod = 0;
                mPayMethod1.setSelected(true);
                mPayMethod2.setSelected(false);
                break;
            }

            case R.id.pay_method2: {
                payMethod = 1;
                mPayMethod1.setSelected(false);
                mPayMethod2.setSelected(true);
                break;
            }

            case R.id.pay: {
                switchPay();
                break;
            }
        }
    }

    private void switchPay() {
        chargeCount = mNumber.getText().toString().trim();

        // The presenter is created on the first pay press and reused, so mHandler can rely on it
        // once an Alipay order has been requested.
        if (mPresenter == null) {
            mPresenter = new PayPresenterImpl(this);
        }

        // For Alipay the button is disabled before the request so that repeated taps cannot start
        // a second order; onFailed, onNetError, a non-9000 result or onChargeResult enables it
        // again.
        if (payMethod == 0) {
            //支付方式 0 微信 1 支付宝
            mPresenter.getWXPaySig(this, chargeCount, 0);
        } else if (payMethod == 1) {
            //支付方式 0 微信 1 支付宝
            mPay.setEnabled(false);
            mPresenter.getAliOrderInfo(chargeCount, 0);
        }
    }

    @Override
    public void getAliSigSucc(final BpAlipayResult result) {
        // The order string is captured as final so the runnable below can hand it to payV2.
        final String orderInfo = result.getAliSig();
        this.mHytfSig = result.getHytfSig();

        // payV2 waits for the user to finish the Alipay flow, so it runs on a new thread rather
        // than the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ChargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                PayResult payResult = new PayResult(result);

                // The result goes through mHandler so that handleMessage runs on the main thread,
                // where this handler was created.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = payResult;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = (PayResult) msg.obj;

                    payResult.getResult();  //原始返回数据
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Gson gson = new Gson();
                        // On status 9000 the raw result is parsed as JSON to extract trade_no and
                        // out_trade_no; pay stays disabled until onChargeResult.
                        PayResult.Result response = gson.fromJson(payResult.getResult(), PayResult.Result.class);
                        mPresenter.sendAlipayResutltToService(
                                mHytfSig,
                                response.getAlipay_trade_app_pay_response().getTrade_no(),
                                response.getAlipay_trade_app_pay_response().getOut_trade_no()
                        );
                    } else {
                        mPay.setEnabled(true);
                        toast("支付失败");
                    }
                    break;
                }

                default:
                    toast("支付失败");
                    mPay.setEnabled(true);
                    break;
            }

        }
    };

    @Override
    public void onNetError(String e) {
        // On a network error, pay is enabled again so the user can retry, and the message is only
        // logged.
        mPay.setEnabled(true);
        logd(e);
    }

    @Override
    public void onFailed(String e) {
        mPay.setEnabled(true);
        logd(e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MyEvent e) {
        switch (e.getEvent()) {
            // Event 30 carries an Integer under "code": 0 shows success and any other value shows
            // failure. Either way the screen closes about one second later, matching the 1000
            // passed for the dialog.
            case 30: {
                int code = (Integer) e.getMap().get("code");
                if (code == 0) {
                    DialogUtils.showResultDialog(this, "充值成功", 1000);
                } else {
                    DialogUtils.showResultDialog(this, "充值失败", 1000);
                }

                // Sleeping on a side thread keeps the main thread free while the dialog shows, and
                // finally makes onBackPressed run even if the sleep is interrupted.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    onBackPressed();
                                }
                            });
                        }
                    }
                }).start();

                break;
            }
        }
    }

    @Override
    public void onChargeResult(boolean data) {
        DialogUtils.showResultDialog(this, (data ? "充值成功" : "充值失败"), 1000);

        // Unlike event 30, only a successful charge closes the screen; after a failure it stays
        // open with pay enabled.
        if (data) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                onBackPressed();
                            }
                        });
                    }
                }
            }).start();
        }

        mPay.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Pay is enabled only when the trimmed amount is non-empty: "  " disables it and " 5"
        // enables it.
        String input = mNumber.getText().toString().trim();
        mPay.setEnabled(!TextUtils.isEmpty(input));
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering to this activity
        // once it is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
