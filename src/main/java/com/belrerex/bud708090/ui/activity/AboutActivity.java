/*
 * Shows the app's version on the activity_about layout, and its back button closes the screen like
 * the system back key.
 */
package com.belrerex.bud708090.ui.activity;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.utils.VersionManager;

/**
 * About the app: its name and version.
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.version)
    TextView mVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        super.initView();
        // The version name from VersionManager gets a V prefix, e.g. "1.2.0" shows as "V1.2.0".
        mVersion.setText("V" + VersionManager.getAppVersionName(this));
    }

    @OnClick(R.id.back)
    public void onClick() {
        onBackPressed();
    }
}
