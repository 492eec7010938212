/*
 * Every screen subclasses this class. onCreate prepares NetManager and a Tencent instance, sets
 * the layout, binds the views, calls the three init hooks in order and finally registers the
 * screen with AppManager. Subclasses supply getLayoutId and override only the hooks they need.
 * Small helpers wrap logging, toasts, navigation, and SPUtils reads and writes with this screen as
 * the context.
 */
package com.belrerex.bud708090.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.belrerex.bud708090.business.AppManager;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.utils.SPUtils;
import com.tencent.tauth.Tencent;

import butterknife.ButterKnife;

/**
 * Base of every screen: shows getLayoutId(), binds the views, then runs init, initView and
 * initListener in that order, and adds the screen to AppManager.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();
    protected Tencent mTencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the hooks, so init() can already make network calls.
        NetManager.init(getApplicationContext());
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        setContentView(getLayoutId());
        // Must follow setContentView, because binding looks up the views it just inflated; the
        // hooks after it can then use the bound fields.
        ButterKnife.bind(this);
        init();
        initView();
        initListener();
        // The last step, so a screen whose hooks throw is never registered.
        AppManager.getInstance().addActivity(this);
    }

    protected abstract int getLayoutId();

    protected void init() {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    /**
     * The transition shown when the screen is left with back; screens override it.
     */
    protected void animation() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, which finishes the screen on a plain back press; a finish() called
        // elsewhere does not run animation().
        animation();
    }

    protected void logd(String msg) {
        // The concatenation turns a null message into "null" instead of passing null to Log.d.
        Log.d(TAG, "" + msg);
    }

    /**
     * Log the fixed messages for a failed request (logd1) and a failed network connection (logd2).
     */
    protected void logd1() {
        logd("请求失败");
    }

    protected void logd2() {
        logd("网络连接失败");
    }

    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The new screen starts before this one finishes, so when finishSelf is true, going back from
     * the new screen skips this one.
     */
    protected void goToActivity(Intent intent, boolean finishSelf) {
        startActivity(intent);
        if (finishSelf) {
            finish();
        }
    }

    /**
     * Each overload is chosen by the type of its value or default, and all of them read and write
     * through SPUtils with this screen as the context.
     */
    protected String getSP(String key, String defaultValue) {
        return SPUtils.getSP(this, key, defaultValue);
    }

    protected int getSP(String key, int defaultValue) {
        return SPUtils.getSP(this, key, defaultValue);
    }

    protected long getSP(String key, long defaultValue) {
        return SPUtils.getSP(this, key, defaultValue);
    }

    protected boolean getSP(String key, boolean defaultValue) {
        return SPUtils.getSP(this, key, defaultValue);
    }

    protected void setSP(String key, String value) {
        SPUtils.setSP(this, key, value);
    }

    protected void setSP(String key, int value) {
        SPUtils.setSP(this, key, value);
    }

    protected void setSP(String key, long value) {
        SPUtils.setSP(this, key, value);
    }

    protected void setSP(String key, boolean value) {
        SPUtils.setSP(this, key, value);
    }
}
