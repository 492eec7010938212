/*
 * Posts a plain text entry. The publish button is enabled only while the trimmed input is
 * non-empty, and a tap sends the text with type 1 to the server, closing the screen when the
 * server confirms. The button is disabled during the request and enabled again on every outcome.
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
import com.belrerex.bud708090.net.NetManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublishContentActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.back) ImageView mBack;
    @BindView(R.id.publish) TextView mPublish;
    @BindView(R.id.input) EditText mInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_content;
    }

    @Override
    protected void initListener() {
        super.initListener();
        mInput.addTextChangedListener(this);
    }

    @OnClick({R.id.back, R.id.publish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.publish:
                switchPublish();
                break;
        }
    }

    private void switchPublish() {
        // Disabling the button before sending stops a second tap from posting the same text twice.
        mPublish.setEnabled(false);
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);
        // The text is trimmed and converted by NetManager.getUnicode before sending, the same
        // conversion the video publish applies to its caption.
        map.put("content", NetManager.getUnicode(mInput.getText().toString().trim()));
        NetManager.service().publishText(map).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                // Success needs an HTTP success, a body, code 0 and data true; anything else shows
                // the failure toast.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    if (response.body().getData()) {
                        toast("发布成功");
                        // Closes the screen on success; the button is still enabled again below.
                        onBackPressed();
                    } else {
                        toast("发布失败");
                    }
                } else {
                    toast("发布失败");
                }
                mPublish.setEnabled(true);

            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                mPublish.setEnabled(true);
                toast("发布失败");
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
        // Trimming means input of only spaces keeps the publish button disabled.
        String s1 = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(s1)) {
            mPublish.setEnabled(false);
        } else {
            mPublish.setEnabled(true);
        }
    }
}
