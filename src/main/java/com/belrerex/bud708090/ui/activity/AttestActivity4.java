/*
 * Lets the user pick one of three payment methods and pay for order type 4, then finishes with a
 * result for the caller. initView registers with EventBus, selects the first method, disables Pay
 * and asks the presenter for prices. onPriceInfoSucc shows the type-4 price and enables Pay. A Pay
 * click sends payOrder(4, payMethod). The outcome arrives either through the view callbacks or as
 * an event with code 30, and both routes end in setResult and finish.
 */
package com.belrerex.bud708090.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.BpAlipayResult;
import com.belrerex.bud708090.bean.PayPrice;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.presenter.impl.PayManagerPresenterImpl;
import com.belrerex.bud708090.presenter.interf.PayManagerPresenter;
import com.belrerex.bud708090.view.PayManagerView;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttestActivity4 extends BaseActivity implements PayManagerView {
    @BindView(R.id.attest_price)
    TextView mAttestPrice;
    @BindView(R.id.my_money)
    TextView mMyMoney;
    @BindView(R.id.pay_method1)
    ImageView mPayMethod1;
    @BindView(R.id.pay_method2)
    ImageView mPayMethod2;
    @BindView(R.id.pay_method3)
    ImageView mPayMethod3;
    @BindView(R.id.pay)
    TextView mPay;

    /**
     * 0, 1, 2: pay_method1, pay_method2, pay_method3
     */
    private int payMethod;
    /**
     * Read from the launching intent's "type" extra, defaulting to 0, and copied back unchanged
     * into every result intent so the caller can tell which attestation finished.
     */
    private int attestType;
    private PayManagerPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attest4;
    }

    @Override
    protected void initView() {
        super.initView();
        // Paired with the unregister in onDestroy; without it, onMainEvent would never receive
        // payment results.
        EventBus.getDefault().register(this);
        mPayMethod1.setSelected(true);
        payMethod = 0;
        attestType = getIntent().getIntExtra("type",0);
        // Pay stays disabled until onPriceInfoSucc runs, so no order can be placed before the
        // price list has arrived.
        mPay.setEnabled(false);
        mPresenter = new PayManagerPresenterImpl(this, this);
        mPresenter.getPrice();
    }

    /**
     * The three method views act as a radio group: each click sets payMethod to 0, 1 or 2 and
     * leaves exactly one view selected.
     */
    @OnClick({R.id.pay_method1, R.id.pay_method2, R.id.pay_method3, R.id.pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_method1:
                payMethod = 0;
                mPayMethod1.setSelected(true);
                mPayMethod2.setSelected(false);
                mPayMethod3.setSelected(false);
                break;
            case R.id.pay_method2:
                payMethod = 1;
                mPayMethod1.setSelected(false);
                mPayMethod2.setSelected(true);
                mPayMethod3.setSelected(false);
                break;
            case R.id.pay_method3:
                payMethod = 2;
                mPayMethod1.setSelected(false);
                mPayMethod2.setSelected(false);
                mPayMethod3.setSelected(true);
                break;
            case R.id.pay:
                switchPay();
                break;
            default:
                break;
        }
    }

    private void switchPay() {
        // The 4 here matches the price entry shown in onPriceInfoSucc and the only type that
        // paySucc passes through as a real result.
        mPresenter.payOrder(4, payMethod);
    }

    /**
     * MAIN delivery keeps setResult and finish on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MyEvent e) {
        switch (e.getEvent()) {
            case 30:
                Map<String, Object> map = e.getMap();
                // These casts unbox, so an event missing either key throws a NullPointerException
                // here.
                boolean pay_result = (boolean) map.get("pay_result");
                int pay_type = (int) map.get("wxpay_type");
                logd("收到微信支付结果 pay_result = " + pay_result + ", pay_type = " + pay_type);
                paySucc(pay_result, pay_type);
                break;
            default:
                break;
        }
    }

    @Override
    public void getAliSigSucc(BpAlipayResult data) {
        logd("阿里签名获取失败");
    }

    @Override
    public void onFailed(String e) {
        logd(e);
    }

    @Override
    public void onNetError(String e) {
        logd(e);
    }

    /**
     * The result code is still RESULT_OK; the caller must read "result" (false here) and "msg" to
     * detect the failure.
     */
    @Override
    public void onPayFailed(String e) {
        logd(e);
        Intent intent = new Intent();
        intent.putExtra("type",attestType);
        intent.putExtra("result",false);
        intent.putExtra("msg",e);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    public void paySucc(boolean result, int type) {
        // Only type 4 forwards the real outcome. For example, an event with pay_result true and
        // wxpay_type 2 still returns result false with the fixed message.
        if (type == 4){
            Intent intent = new Intent();
            intent.putExtra("type",attestType);
            intent.putExtra("result",result);
            setResult(Activity.RESULT_OK,intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("type",attestType);
            intent.putExtra("result",false);
            intent.putExtra("msg","支付失败\n请联系客服");
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void onPriceInfoSucc(List<PayPrice> info) {
        logd(info.toString());
        // The views are null-checked because this callback can arrive after the activity's views
        // are gone.
        if (mPay !=null){
            mPay.setEnabled(true);
        }
        // Only entries of type 4 set the label, and the last such entry wins. If none is present,
        // the label keeps its layout text, but Pay is still enabled.
        for (PayPrice bean:info){
            int type = bean.getType();
            switch (type){
                case 4:
                    if (mAttestPrice!=null){
                        mAttestPrice.setText(""+bean.getPrice());
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching this finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
