/*
 * Second step of password recovery. The screen shows the phone number passed from the previous
 * screen, asks SMSSDK to send a verification code to it as soon as the view is set up, and lets
 * the user submit the four-digit code. One EventHandler, registered in initView, receives the
 * results of both the send and the submit. A successful submit forwards the phone number to
 * ForgetActivity3, while any failure re-enables the next button and shows a message. The handler
 * stays registered until onDestroy.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.business.AppManager;
import com.belrerex.bud708090.utils.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity2 extends BaseActivity implements TextWatcher {


    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.phone_number)
    EditText mPhoneNumber;
    @BindView(R.id.next)
    TextView mNext;
    /**
     * Mobile number from the "phone" extra. It is shown on screen and is the target of every
     * SMSSDK call, always with country code "86", matching the "+86 " prefix shown.
     */
    private String phone;
    private EventHandler eventHandler;
    /**
     * Latest text typed into mPhoneNumber, which on this screen holds the verification code rather
     * than a phone number. afterTextChanged sets it and submitCode reads it.
     */
    private String code;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget2;
    }

    @Override
    protected void init() {
        super.init();
        // Registering with AppManager lets ForgetActivity3 close this screen along with the others
        // through finishAllActivity once the password is changed.
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void initView() {
        super.initView();
        phone = getIntent().getStringExtra("phone");
        mTvPhone.setText("+86 "+phone);
        // The handler must be created and registered before getVerificationCode is called;
        // otherwise the send result would have no listener.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                //回调完成
                if (data instanceof Throwable) {
                    //操作失败
                    Throwable throwable = (Throwable) data;
                    // The error message is parsed as JSON with status and detail fields. A message
                    // that is not JSON only prints the stack trace, and no toast appears.
                    final String resultStr = throwable.getMessage();
                    logd("验证出错结果码" + resultStr);
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Undoes the setClickable(false) from submitCode so the user can try
                            // another code after a failure.
                            mNext.setClickable(true);
                            try {
                                JSONObject jsonObject = new JSONObject(resultStr);
                                int status = jsonObject.optInt("status");
                                String detail = jsonObject.optString("detail");

                                String text = "";
                                // Status 603 shows the server's detail text as it is. 468 and 477
                                // get fixed messages, and any other status falls back to a generic
                                // error.
                                if(status == 603){
                                    text = detail;
                                }else if(status == 468){//校验的验证码错误
                                    text = "校验的验证码错误";
                                }else if(status == 477){// 当前手机号发送短信的数量超过限额
                                    text = "当前手机号发送短信的数量超过限额";
                                }else {//下面是默认提示
                                    text = "验证出错";
                                }

                                //在主线程中执行
                                final String toast = text;
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ForgetActivity2.this, toast, Toast.LENGTH_SHORT).show();
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // A successful send is only logged; only a successful submit moves on to the
                    // next screen.
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        //获取验证码成功
                        logd("获取验证码成功");
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //验证验证码成功
                        logd("验证成功,开始重置密码");
                        onSuccess();
                    }
                }
            }
        };
        // 注册监听器
        SMSSDK.registerEventHandler(eventHandler);
        // 请求验证码
        SMSSDK.getVerificationCode("86", phone);
    }

    private void onSuccess() {
        Intent intent = new Intent(this,ForgetActivity3.class);
        intent.putExtra("phone",phone);
        goToActivity(intent,true);
    }

    @Override
    protected void onDestroy() {
        //用完回调要注销掉，否则可能会出现内存泄露
        SMSSDK.unregisterEventHandler(eventHandler);
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mPhoneNumber.addTextChangedListener(this);
    }

    @OnClick({R.id.back, R.id.next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.next:
                submitCode();
                break;
        }
    }

    private void submitCode() {
        // Blocks repeated taps while a submit is pending. Only the error path in the handler makes
        // the button clickable again.
        mNext.setClickable(false);
        SMSSDK.submitVerificationCode("86", phone, code);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The next button is enabled only for exactly four characters. For example, "123" or
        // "12345" keep it disabled and "1234" enables it; the characters are not checked to be
        // digits.
        code = mPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(code)||code.length()!=4) {
            mNext.setEnabled(false);
        } else {
            mNext.setEnabled(true);
        }
    }
}
