/*
 * Signs a user in with a phone number and an SMS code. The get-code button asks SMSSDK to send a
 * code and starts a 60-second countdown, and the login button submits the typed code. When the
 * submission succeeds, the SDK's event handler asks the server whether the number is registered.
 * An unregistered number goes to RegisterActivity2 with the phone and a fixed password; a
 * registered one is logged in through LoginPresenter, which reports back through the LoginView
 * callbacks. The phone field holds the number a code was requested for, and login only proceeds
 * while the text box still matches it.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.RegisterBean;
import com.belrerex.bud708090.business.AppManager;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.impl.LoginPresenter;
import com.belrerex.bud708090.utils.DialogUtils;
import com.belrerex.bud708090.utils.PhoneUtils;
import com.belrerex.bud708090.utils.ThreadUtil;
import com.belrerex.bud708090.view.LoginView;
import com.belrerex.bud708090.widget.CenterDialog;

import dmax.dialog.SpotsDialog;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements TextWatcher so that both input boxes share one afterTextChanged, which decides
 * whether the login button is enabled.
 */
public class LoginActivity2 extends BaseActivity implements TextWatcher, LoginView {

    @BindView(R.id.login)
    TextView mLogin;
    @BindView(R.id.phone_number)
    EditText mPhoneNumber;
    @BindView(R.id.code)
    EditText mCode;
    @BindView(R.id.get_code)
    TextView mGetCode;
    @BindView(R.id.agreement)
    TextView mAgreement;
    /**
     * Set from the input box on every get-code click. It stays empty until the first click, which
     * switchLogin reads as no code having been requested yet.
     */
    private String phone;
    private boolean isCountDown;
    /**
     * Counts down 60 s in 1 s ticks and shows the remaining seconds on the get-code button; a tick
     * with l = 59000 shows "59s重新获取".
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            if (mGetCode != null) {
                mGetCode.setText(l / 1000 + "s重新获取");
            }
        }

        @Override
        public void onFinish() {
            // Returns the button to its first enabled, black "获取验证码" state so that another code
            // can be requested.
            isCountDown = false;
            mGetCode.setEnabled(true);
            mGetCode.setText("获取验证码");
            mGetCode.setTextColor(Color.parseColor("#000000"));
        }
    };
    /**
     * Created in switchLogin; every success and failure path dismisses it when it is non-null.
     */
    private SpotsDialog mSpotsDialog;
    private LoginPresenter mPresenter;
    /**
     * Time of the last back press, which onBackPressed compares against a 2000 ms window.
     */
    private long exitTime;

    /**
     * 验证码验证回调
     */
    private EventHandler eventHandler = new EventHandler() {
        // Receives SMSSDK results. A Throwable in data marks a failed request, and its message is
        // read as JSON carrying status and detail. UI work is posted through
        // ThreadUtil.runOnMainThread before any view is touched.
        @Override
        public void afterEvent(int event, int result, Object data) {
            // 获取验证码结果回调
            if (data instanceof Throwable) {
                Throwable throwable = (Throwable) data;
                final String resultStr = throwable.getMessage();
                logd("验证出错结果码" + resultStr);
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If the message is not JSON, the JSONException is only printed, but
                            // the finally block still closes the dialog and shows the failure
                            // dialog.
                            JSONObject json = new JSONObject(resultStr);
                            int status = json.optInt("status");
                            String detail = json.optString("detail");

                            String toast;
                            // Status 603 shows the server's own detail text, 468 and 477 show
                            // fixed messages, and any other status shows a generic error.
                            if (status == 603) {
                                toast = detail;
                            } else if (status == 468) {
                                toast = "校验的验证码错误";
                            } else if (status == 477) {
                                toast = "当前手机号接收短信验证的数量超过限额";
                            } else {
                                toast = "验证出错";
                            }
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LoginActivity2.this, toast, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            if (mSpotsDialog != null) {
                                mSpotsDialog.dismiss();
                            }
                            // Runs for every error, parsed or not, so a failed code request and a
                            // failed submission both end in the "登录失败" dialog.
                            DialogUtils.showResultDialog(LoginActivity2.this, "登录失败", 1000);
                        }
                    }
                });
            } else {
                // On success only a submitted code moves the flow on; a sent code is just logged.
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    //发送验证码
                    logd("=================获取验证码成功======================");
                } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    logd("=================验证成功===================");
                    //提交验证码
                    isRegisterPhone();
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login2;
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. The first records exitTime and shows a hint, and the
        // second finishes every activity AppManager tracks and then this one. Presses at t=0 and
        // t=1500 exit, while presses at t=0 and t=2500 only show the hint again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            exitTime = System.currentTimeMillis();
            toast("再按一次退出");
        } else {
            AppManager.getInstance().finishAllActivity();
            finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mPresenter = new LoginPresenter(this, this);
        // Prefills the phone box with the number stored under "userPhone", or with an empty
        // string.
        mPhoneNumber.setText(getSP("userPhone", ""));
        Intent intent = getIntent();
        if (intent != null) {
            // An extra type of 100 opens the forced-offline dialog; -1 is the default when the
            // extra is absent.
            int type = intent.getIntExtra("type", -1);
            if (type == 100) {
                showForceOffLine();
            }
        }
    }

    private void showForceOffLine() {
        CenterDialog dialog = new CenterDialog(this, R.layout.dialog_force_off_line, new int[]{R.id.tv_right});
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mPhoneNumber.addTextChangedListener(this);
        mCode.addTextChangedListener(this);
        // Registered here and unregistered in onDestroy, so the handler only receives results
        // while this activity exists.
        SMSSDK.registerEventHandler(eventHandler);
    }

    @OnClick({R.id.login, R.id.get_code, R.id.agreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:
                // The button is disabled on click. The failure callbacks re-enable it, and so does
                // any edit that leaves valid lengths.
                mLogin.setEnabled(false);
                switchLogin();
                break;
            case R.id.get_code:
                switchGetCode();
                break;
            case R.id.agreement:
                switchAgreement();
                break;
        }
    }

    private void switchLogin() {
        // Needs a prior code request, and the box must still equal the number the code was sent
        // to, so a code cannot be submitted with a different number. The submission uses country
        // code "86", and its result arrives in eventHandler.
        if (TextUtils.isEmpty(phone)) {
            toast("您还没有获取验证码");
        } else {
            String phoneText = mPhoneNumber.getText().toString();
            if (phoneText.equals(phone)) {
                String code = mCode.getText().toString();
                phone = phoneText;
                mSpotsDialog = DialogUtils.showDialog(this, "正在登录", false);
                mSpotsDialog.show();
                SMSSDK.submitVerificationCode("86", phone, code);
            } else {
                toast("请输入验证后的电话号码");
            }
        }
    }


    /**
     * 点击按钮获取验证码
     */
    private void switchGetCode() {
        // Stores the number before PhoneUtils.isRightMobilePhoe validates it.
        phone = mPhoneNumber.getText().toString();
        boolean rightMobilePhoe = PhoneUtils.isRightMobilePhoe(phone);
        if (!rightMobilePhoe) {
            toast("请输入正确的电话号码!");
        } else {
            // For a valid number, sends the SMS request, starts the countdown and disables the
            // button until the timer's onFinish.
            SMSSDK.getVerificationCode("86", phone);
            isCountDown = true;
            timer.start();
            mGetCode.setEnabled(false);
            mGetCode.setTextColor(Color.parseColor("#258BFD"));
        }
    }

    /**
     * 判断手机号是否存在
     */
    private void isRegisterPhone() {
        // Reached only after a successful code submission. It closes the login dialog and then
        // asks the server through NetManager whether the number is registered.
        if (mSpotsDialog != null) {
            mSpotsDialog.dismiss();
        }
        NetManager.service().isRegisterPhone(phone).enqueue(new Callback<RegisterBean>() {
            @Override
            public void onResponse(Call<RegisterBean> call, Response<RegisterBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    RegisterBean bean = response.body();
                    // Code 0 opens registration with the phone and the fixed password extra; any
                    // other code logs in through loginOnlyService with the same password.
                    if (bean.getCode() == 0) {
                        //去注册
                        Intent intent = new Intent(LoginActivity2.this, RegisterActivity2.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("password", "123456");
                        goToActivity(intent, false);
                    } else {
                        //去登录
                        mPresenter.loginOnlyService(phone, "123456");
                    }
                } else {
                    // A non-2xx response or an empty body goes to onFailed with the HTTP status as
                    // text, for example "500".
                    onFailed(response.code() + "");
                }
            }

            @Override
            public void onFailure(Call<RegisterBean> call, Throwable t) {
                logd2();
                onNetError(String.valueOf(t));
            }
        });
    }

    /**
     * 取消短信验证注册
     */
    @Override
    protected void onDestroy() {
        // Cancelling the timer stops ticks once the activity is gone, and unregistering stops
        // SMSSDK results reaching this instance.
        timer.cancel();
        SMSSDK.unregisterEventHandler(eventHandler);
        super.onDestroy();
    }

    private void switchAgreement() {
        Intent intent = new Intent(this, AgreementActivity.class);
        goToActivity(intent, false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checks both boxes on any edit. Login is enabled only for exactly 11 phone characters and
        // exactly 4 code characters; an 11-digit number with "1234" enables it, while "123"
        // disables it.
        String phone = mPhoneNumber.getText().toString();
        String code = mCode.getText().toString();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code) && phone.length() == 11 && code.length() == 4) {
            mLogin.setEnabled(true);
        } else {
            mLogin.setEnabled(false);
        }
    }

    @Override
    public void onFailed(String e) {
        if (mLogin != null) {
            mLogin.setEnabled(true);
        }
        if (mSpotsDialog != null) {
            mSpotsDialog.dismiss();
        }
        DialogUtils.showResultDialog(this, "登录失败", 1000);
        logd(e);
    }

    @Override
    public void onNetError(String e) {
        if (mLogin != null) {
            mLogin.setEnabled(true);
        }
        if (mSpotsDialog != null) {
            mSpotsDialog.dismiss();
        }
        DialogUtils.showResultDialog(this, "登录失败", 1000);
        logd(e);
    }


    @Override
    public void onLoginSuccess() {
        if (mSpotsDialog != null) {
            mSpotsDialog.dismiss();
        }
        Intent intent = new Intent(this, MainActivity.class);
        goToActivity(intent, true);
    }

    @Override
    public void onWrongPassword() {
        if (mLogin != null) {
            mLogin.setEnabled(true);
        }
        if (mSpotsDialog != null) {
            mSpotsDialog.dismiss();
        }
    }

    @Override
    public void onForceOffLine() {
        if (mLogin != null) {
            mLogin.setEnabled(true);
        }
        if (mSpotsDialog != null) {
            mSpotsDialog.dismiss();
        }
        // Shows a relogin dialog whose right button dismisses it and calls switchLogin again,
        // which resubmits the current code for the stored phone.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_relogin, null);
        TextView message = (TextView) view.findViewById(R.id.message);
        View right = view.findViewById(R.id.tv_right);
        message.setText(getResources().getString(R.string.force_other_off_line));
        CenterDialog dialog = new CenterDialog(this, view);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switchLogin();
            }
        });
    }

}
