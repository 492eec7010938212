/*
 * Handles the WeChat Pay result. initView creates the SDK handle and hands it the launching
 * intent, and onNewIntent forwards later intents the same way, so the SDK calls back into onResp.
 * onResp turns the response into a success or failure flag, shows it on screen and stores it in
 * the pay_result preference. It then branches on the wxpay_type preference to either post MyEvent
 * 30 to EventBus or raise the stored user type. Every path closes the screen after about two
 * seconds on a worker thread.
 */
package com.belrerex.bud708090.wxapi;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.utils.DialogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付 结果返回界面
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    /**
     * Created in initView. onNewIntent uses it without a check, so initView must have run first.
     */
    private IWXAPI api;

    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.result)
    TextView mResult;
    @BindView(R.id.message)
    TextView mMessage;

    /**
     * Pay outcome written by onResp and read later by the delayed event threads and the back
     * handler. It is false until a response arrives.
     */
    private boolean result;

    @Override
    protected void initView() {
        super.initView();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxentry;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before the SDK parses it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only errCode 0 on a pay response counts as success. A non-pay response type is treated
        // as a failure too.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            logd("errorCode = " + resp.errCode + ", msg = " + resp.errStr);
            if (resp.errCode == 0) {
                DialogUtils.showResultDialog(this, getString(R.string.pay_suceess), 2000);
                mResult.setText(getString(R.string.pay_suceess));
                setSP("pay_result", true);
                result = true;
            } else {
                DialogUtils.showResultDialog(this, getString(R.string.pay_failed), 2000);
                mResult.setText(getString(R.string.pay_failed));
                setSP("pay_result", false);
                result = false;
            }
        }else {
            DialogUtils.showResultDialog(this, getString(R.string.pay_failed), 2000);
            mResult.setText(getString(R.string.pay_failed));
            setSP("pay_result", false);
            result = false;
        }

        // Defaults to -1 when nothing is stored. That value matches no branch below, so only the
        // generic delayed close runs.
        int pay_type = getSP("wxpay_type", -1);
        logd("微信支付成功的回调: pay_type = " + pay_type);
        // Types 4 and 5 notify listeners instead of touching the user. After a two-second wait, a
        // map holding pay_result and wxpay_type goes out as MyEvent 30, and finish runs in finally
        // even if the sleep is interrupted.
        if (pay_type == 4) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);

                        Map<String, Object> map = new HashMap<>();
                        map.put("pay_result", result);
                        map.put("wxpay_type", pay_type);
                        EventBus.getDefault().post(new MyEvent(30, map));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        finish();
                    }
                }
            }).start();
        } else if (pay_type == 2) {
            logd("微信支付回调 加入高级会员 " + result);
            // Type 2 sets user type 1 on the loaded user object and in preferences. With no user
            // loaded, only the preference is written, and a failed payment changes neither.
            if (AppUserUtil.getUser() != null) {
                if (result) {
                    AppUserUtil.getUser().setType(1);
                    setSP("userType", 1);
                }
            } else {
                if (result)
                    setSP("userType", 1);
            }
        } else if (pay_type == 1 || pay_type == 3) {
            // Types 1 and 3 set user type 2, following the same rules as the type 2 branch.
            logd("微信支付回调 加入超级会员 " + result);
            if (AppUserUtil.getUser() != null) {
                if (result) {
                    AppUserUtil.getUser().setType(2);
                    setSP("userType", 2);
                }
            } else {
                if (result)
                    setSP("userType", 2);
            }
        } else if (pay_type == 5) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);

                        Map<String, Object> map = new HashMap<>();
                        map.put("pay_result", result);
                        map.put("wxpay_type", pay_type);
                        EventBus.getDefault().post(new MyEvent(30, map));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        finish();
                    }
                }
            }).start();
        }

        // type 4 already closes the screen from its own thread
        if (pay_type != 4) {
            // Keeps the result on screen for two seconds, the same 2000 passed to the result
            // dialog, before closing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        finish();
                    }
                }
            }).start();
        }
    }

    /**
     * The back button posts MyEvent 30 with no payload and closes the screen at once.
     */
    @OnClick(R.id.back)
    public void onClick() {
        Map<String, Object> map = new HashMap<>();
        map.put("pay_result", result);
        map.put("pay_type", getSP("pay_type", -1));
        EventBus.getDefault().post(new MyEvent(30));
        finish();
    }
}
