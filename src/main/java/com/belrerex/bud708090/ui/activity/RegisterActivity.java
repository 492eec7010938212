/*
 * Runs the first registration step, in which the user enters a phone number and asks the server
 * whether it may register. If it may, the screen requests an SMS code through SMSSDK and then
 * submits the typed code for verification. getCode stores the number in phone and calls
 * isRegisterPhone, which on server code 0 requests the SMS and starts the 60-second timer that
 * locks the get-code button. switchRegister submits the code only while the field still matches
 * the stored phone. The asynchronous eventHandler then either toasts an error or calls onSuccess,
 * which opens RegisterActivity2 with the phone and password. The handler is registered in initView
 * and unregistered in onDestroy, so every SMS event between those two calls reaches this screen.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.belrerex.bud708090.utils.PhoneUtils;
import com.belrerex.bud708090.utils.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户注册页
 */

public class RegisterActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.phone_number)
    EditText mPhoneNumber;
    @BindView(R.id.password)
    EditText mPassword;
    @BindView(R.id.code)
    EditText mCode;
    @BindView(R.id.get_code)
    TextView mGetCode;
    /**
     * Receives SMSSDK results both for requesting a code and for submitting one.
     */
    private EventHandler eventHandler;
    /**
     * Phone number captured when the code was requested; switchRegister submits only while the
     * field still equals it, and onSuccess forwards it.
     */
    private String phone;
    /**
     * True while the resend countdown runs; set in isRegisterPhone and cleared in the timer's
     * onFinish.
     */
    private boolean isCountDown=false;

    @BindView(R.id.register)
    TextView mRegister;
    @BindView(R.id.agreement)
    TextView mAgreement;
    @BindView(R.id.ll_login)
    LinearLayout mLogin;

    /**
     * Refreshed by afterTextChanged on every edit, so it holds the current field text when
     * onSuccess forwards it.
     */
    private String password;

    @Override
    protected void init() {
        super.init();
        // Adds this screen to AppManager's list, which RegisterActivity2 closes with
        // finishAllActivity after the automatic login succeeds.
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        super.initView();
        eventHandler = new EventHandler(){
            @Override
            public void afterEvent(int event, int result, Object data) {
                //以下逻辑在异步线程内执行
                //失败或出现异常的时候尝试获取Throwable
                if (data instanceof Throwable) {
                    Throwable throwable = (Throwable)data;
                    // On failure the SDK's Throwable message carries the result, which is parsed
                    // as JSON below.
                    String resultStr = throwable.getMessage();//获取string格式的结果
                    logd("验证出错结果码"+resultStr);
                    // afterEvent runs off the main thread, so parsing and the toast move to the
                    // main thread; a message that is not JSON ends in the JSONException catch and
                    // shows nothing to the user.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(resultStr);
                                int status = jsonObject.optInt("status");//获取服务器返回的错误代码
                                String detail = jsonObject.optString("detail");//获取服务器返回的错误描述
                                String toast = "";
                                // Status 603 shows the server's own detail text, 468 shows a
                                // wrong-code message, 477 shows a send-limit message, and any
                                // other status shows a generic verification error; for example
                                // {"status":468} gives the wrong-code toast.
                                if (status==603){
                                    toast = detail;
                                }else if (status==468){
                                    toast = "校验的验证码错误";
                                }else if (status==477){
                                    toast = "当前手机号发送短信的数量超过限额";
                                }else {
                                    toast = "验证出错";
                                }
                                // toast is reassigned in the branches and so is not effectively
                                // final; the copy lets the inner Runnable capture it.
                                final String finalToast = toast;
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(RegisterActivity.this, finalToast, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else{//如果操作成功
                    // On success, a sent code is only logged and a verified code moves on to the
                    // second page; other events are ignored.
                    if (event==SMSSDK.EVENT_GET_VERIFICATION_CODE){
                        //验证码发送成功
                        logd("获取验证码成功");
                    }else if (event==SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                        //验证码校验成功
                        logd("验证成功,开始注册");
                        onSuccess();
                    }
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    /**
     * Hands the verified phone and the typed password to RegisterActivity2 under the keys "phone"
     * and "password", which that screen reads in its initView.
     */
    private void onSuccess() {
        Intent intent = new Intent(this,RegisterActivity2.class);
        intent.putExtra("phone",phone)
              .putExtra("password",password);
        goToActivity(intent,false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // One watcher serves all three fields, so afterTextChanged re-checks the whole form after
        // any edit.
        mPhoneNumber.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mCode.addTextChangedListener(this);
    }

    @OnClick({R.id.register,R.id.get_code,R.id.agreement,R.id.ll_login})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.register:
                switchRegister();
                break;
            case R.id.get_code:
                getCode();
                break;
            case R.id.agreement:
                switchAgreement();
                break;
            case R.id.ll_login:
                onBackPressed();
                break;
        }
    }

    private void switchAgreement() {
        Intent intent = new Intent(this, AgreementActivity.class);
        startActivity(intent);
    }

    /**
     * Requires that a code was requested (phone non-empty) and that the field still equals that
     * number; requesting a code for one number and then editing the field gives the "enter the
     * verified number" toast. The code is sent with country code "86", and its outcome arrives
     * later in eventHandler.
     */
    private void switchRegister() {
        if (!TextUtils.isEmpty(phone)){
            String phone_new = mPhoneNumber.getText().toString();
            if (phone_new.equals(phone)){
                String code = mCode.getText().toString();
                SMSSDK.submitVerificationCode("86",phone,code);
                // phone_new equals phone on this path, so the stored number stays the same.
                phone = phone_new;
            }else{
                toast("请输入验证后的电话号码");
            }
        }else{
            toast("您还没有获取验证码");
        }
    }

    private void getCode() {
        // phone is overwritten before validation, so a rejected number still replaces the stored
        // one that switchRegister compares against.
        phone = mPhoneNumber.getText().toString();
        boolean rightMobilePhoe = PhoneUtils.isRightMobilePhoe(phone);
        if (!rightMobilePhoe){
            toast("请输入正确的电话号码!");
        }else{
            isRegisterPhone();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further timer callbacks from touching the views, and unregistering
        // stops SDK events from reaching this activity.
        timer.cancel();
        SMSSDK.unregisterEventHandler(eventHandler);
        super.onDestroy();
    }

    /**
     * Asks the server whether phone may register. Code 0 sends the SMS, starts the countdown and
     * locks and recolours the button; any other code toasts the server's msg. An HTTP error, an
     * empty body or a network failure is only passed to logd1 or logd2.
     */
    private void isRegisterPhone() {
       NetManager.service().isRegisterPhone(phone).enqueue(new Callback<RegisterBean>() {
           @Override
           public void onResponse(Call<RegisterBean> call, Response<RegisterBean> response) {
               if (response.isSuccessful()&&response.body()!=null){
                   RegisterBean bean = response.body();
                   if (bean.getCode()==0){
                       SMSSDK.getVerificationCode("86",phone);
                       isCountDown = true;
                       timer.start();
                       mGetCode.setEnabled(false);
                       mGetCode.setTextColor(Color.parseColor("#258BFD"));
                   }else{
                       toast(bean.getMsg());
                   }
               }else{
                   logd1();
               }
           }

           @Override
           public void onFailure(Call<RegisterBean> call, Throwable t) {
               logd2();
           }
       });
    }

    /**
     * Counts down 60000 ms in 1000 ms steps; the label shows the remaining milliseconds
     * integer-divided by 1000, so 42800 ms remaining reads "42s重新获取".
     */
    private CountDownTimer timer = new CountDownTimer(60000,1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (mGetCode!=null)
            mGetCode.setText(millisUntilFinished/1000+"s重新获取");
        }

        @Override
        public void onFinish() {
            // Unlocks the button and restores its original label and black text.
            isCountDown = false;
            mGetCode.setEnabled(true);
            mGetCode.setText("获取验证码");
            mGetCode.setTextColor(Color.parseColor("#000000"));
        }

    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // This local shadows the phone field, so editing the form never changes the number that
        // was verified.
        String phone = mPhoneNumber.getText().toString();
        String code = mCode.getText().toString();
        password = mPassword.getText().toString();
        // Register is enabled only for an 11-character phone, a 4-character code and a password of
        // at least 6 characters; an 11-digit phone, a 4-digit code and a 5-character password keep
        // it disabled.
        if (!TextUtils.isEmpty(phone)&&!TextUtils.isEmpty(code)&&!TextUtils.isEmpty(password)&&phone.length()==11&&code.length()==4&&password.length()>=6){
            mRegister.setEnabled(true);
        }else{
            mRegister.setEnabled(false);
        }
    }
}
