/*
 * Final step of password recovery. The screen takes the phone number handed over by
 * ForgetActivity2, lets the user type a new password twice, and sends it to the server through
 * NetManager's changePassword call. afterTextChanged validates both fields on every edit and only
 * then stores the password and enables the next button, so resetPassword always sends a value that
 * passed those checks. On confirmed success every activity registered with AppManager is finished,
 * which ends the whole recovery flow.
 */
package com.belrerex.bud708090.ui.activity;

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
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.business.AppManager;
import com.belrerex.bud708090.net.NetManager;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetActivity3 extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {


    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.tv_1)
    TextView mTv1;
    @BindView(R.id.password)
    EditText mPassword;
    @BindView(R.id.tv_2)
    TextView mTv2;
    @BindView(R.id.password2)
    EditText mPassword2;
    @BindView(R.id.next)
    TextView mNext;
    private String phone;
    /**
     * Holds the last pair that passed validation. It is not cleared when the fields later become
     * invalid, but the next button is disabled then.
     */
    private String password;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget3;
    }

    @Override
    protected void init() {
        super.init();
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void initView() {
        super.initView();
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    protected void initListener() {
        super.initListener();
        mPassword.addTextChangedListener(this);
        mPassword2.addTextChangedListener(this);

        // Both fields share one focus listener, which highlights the label of whichever field has
        // focus.
        mPassword.setOnFocusChangeListener(this);
        mPassword2.setOnFocusChangeListener(this);
    }

    @OnClick({R.id.back, R.id.next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.next:
                resetPassword();
                break;
        }
    }

    private void resetPassword() {
        // The dialog is not cancelable, so the user cannot dismiss it and act again while the
        // request is pending; both callbacks dismiss it.
        final SpotsDialog spotsDialog = new SpotsDialog(this,"正在重置密码...");
        spotsDialog.setCancelable(false);
        spotsDialog.show();

        HashMap<String, Object> map = new HashMap<>();
        map.put("phoneNumber", phone);
        map.put("password", password);
        NetManager.service().changePassword(map).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    boolean result = response.body().getData();
                    // The body's data flag decides the outcome: true means the password was
                    // changed and false is a refusal from the server. A non-2xx reply or an empty
                    // body gives the "try later" message instead.
                    if (result) {
                        toast("修改成功");
                        // Closes this screen and the earlier recovery screens, which registered
                        // themselves in init.
                        AppManager.getInstance().finishAllActivity();
                    } else {
                        toast("修改失败");
                    }
                } else {
                    toast("修改失败,请稍候再试");
                }
                spotsDialog.dismiss();
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                toast("修改失败,网络错误");
                spotsDialog.dismiss();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String password = mPassword.getText().toString();
        String password2 = mPassword2.getText().toString();

        // The button is enabled only when both fields are non-empty, the first has at least six
        // characters, and the two match exactly. For example, "abc123" twice enables it, while
        // "abc12" twice or "abc123" with "abc124" keep it disabled.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(password2) || password.length() < 6 || !password.equals(password2)) {
            mNext.setEnabled(false);
        } else {
            this.password = password;
            mNext.setEnabled(true);
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.password:
                // Selecting one label and clearing the other keeps at most one label highlighted.
                mTv1.setSelected(hasFocus);
                mTv2.setSelected(false);
                break;
            case R.id.password2:
                mTv2.setSelected(hasFocus);
                mTv1.setSelected(false);
                break;
        }
    }
}
