/*
 * Collects a phone number, asks the server whether it is registered and, if so, opens
 * ForgetActivity2 with that number. afterTextChanged copies the field into phone on every edit and
 * enables the next button only for an 11-character value that PhoneUtils.isRightMobilePhoe
 * accepts. Tapping next runs the server check, and the button cannot be clicked until a response
 * or failure arrives.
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

import butterknife.BindView;
import butterknife.OnClick;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.RegisterBean;
import com.belrerex.bud708090.business.AppManager;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.utils.PhoneUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.phone_number)
    EditText mPhoneNumber;
    @BindView(R.id.next)
    TextView mNext;
    /**
     * Latest text of the phone field; the server check and the next screen both receive this
     * value.
     */
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget;
    }

    @Override
    protected void init() {
        super.init();
        AppManager.getInstance().addActivity(this);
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
                isRegisterPhone();
                break;
            default:
                break;
        }
    }

    private void isRegisterPhone() {
        // Blocks repeat taps while the request runs; both callbacks make the button clickable
        // again whatever the outcome.
        mNext.setClickable(false);
        NetManager.service().isRegisterPhone(phone).enqueue(new Callback<RegisterBean>() {
            @Override
            public void onResponse(Call<RegisterBean> call, Response<RegisterBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    RegisterBean bean = response.body();
                    // Code 1 means the number is registered and the flow moves on. Any other code
                    // shows a toast saying the number is not registered, and an unsuccessful
                    // response or empty body is only logged.
                    if (bean.getCode() == 1) {
                        onSuccess();
                    } else {
                        toast("此手机号未被注册");
                    }
                } else {
                    logd1();
                }
                mNext.setClickable(true);
            }

            @Override
            public void onFailure(Call<RegisterBean> call, Throwable t) {
                logd2();
                mNext.setClickable(true);
            }
        });
    }

    private void onSuccess() {
        Intent intent = new Intent(this, ForgetActivity2.class);
        // The next screen receives the number under the "phone" key.
        intent.putExtra("phone", phone);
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
        phone = mPhoneNumber.getText().toString();
        // An empty or wrong-length value disables next without the pattern check. For example, a
        // 10-digit entry stays disabled, while an 11-digit entry must also pass isRightMobilePhoe.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            mNext.setEnabled(false);
        } else {
            boolean rightMobilePhoe = PhoneUtils.isRightMobilePhoe(phone);
            if (rightMobilePhoe) {
                mNext.setEnabled(true);
            } else {
                mNext.setEnabled(false);
            }
        }
    }
}
