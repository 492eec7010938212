/*
 * Shows the user agreement layout. Its only action is the back button, which behaves like the
 * system back key.
 */
package com.belrerex.bud708090.ui.activity;

import butterknife.OnClick;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;

/**
 * The user agreement.
 */
public class AgreementActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @OnClick(R.id.back)
    public void onClick() {
        onBackPressed();
    }
}
