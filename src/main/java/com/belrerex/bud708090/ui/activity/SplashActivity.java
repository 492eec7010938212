/*
 * Launch screen that decides where to go after start. It finishes every activity tracked by
 * AppManager and stores the current version code and name in preferences. With no stored user id
 * it plays a one-second animation whose end triggers navigation. With a stored id it first re-logs
 * in with the saved phone and password: success starts the animation, and each failure callback
 * goes straight to login. On a first start it also sends the manifest channel to the server, and
 * clears the first-start flag only when the server confirms.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import butterknife.BindView;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.business.AppManager;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.impl.LoginPresenter;
import com.belrerex.bud708090.utils.VersionManager;
import com.belrerex.bud708090.view.LoginView;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity implements Animation.AnimationListener, LoginView {


    @BindView(R.id.splash_image)
    ImageView splashImage;

    private int startType;
    private ScaleAnimation mAnim;


    private static final int GET_PERMISSION_REQUEST = 1; //权限申请自定义码
    private LoginPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Empty body, so back presses are ignored while the splash is up.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void initView() {
        super.initView();
        AppManager.getInstance().finishAllActivity();

        setSP("versionCode", VersionManager.getAppVersionCode(this));
        setSP("versionName", VersionManager.getAppVersionName(this));

        logd("当前版本 ======== " + VersionManager.getAppVersionName(this));

        // All scale factors are 1, so the image does not visibly change; the animation acts as a
        // one-second timer for onAnimationEnd.
        mAnim = new ScaleAnimation(1f, 1f, 1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setDuration(1000);//设置动画持续时间
        mAnim.setFillAfter(true);
        mAnim.setAnimationListener(this);

        // A missing id reads as -1, so a fresh install goes straight to the animation.
        if (getSP("userId", -1) < 0) {
            splashImage.startAnimation(mAnim);
        }else{
            mPresenter = new LoginPresenter(this, this);
            mPresenter.loginOnlyService(getSP("userPhone",""), getSP("userPassword",""));
        }


        //删除当前版本已安装的安装包
        clearApk();


        // The flag stays true until an upload succeeds. An empty channel means no upload, so such
        // installs count as a first start on every launch.
        boolean firstStart = isFirstStart();
        if (firstStart) {
            logd("首次打开app");
            String channel = getChannel();
            if (!TextUtils.isEmpty(channel)) {
                uploadDownloadSource(channel);
            }
        } else {
            logd("不是首次打开app");
        }
    }

    private void uploadDownloadSource(String channel) {
        NetManager.service().uploadDownloadSource(channel).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                // Success needs an HTTP success, a non-null body, code 0 and data true. Any other
                // result only logs and keeps the flag, so the next launch tries again.
                if (response.isSuccessful() && response.body() != null
                        && response.body().getCode() == 0) {

                    if (response.body().getData()) {
                        logd("上传渠道成功");
                        // Once the server has the channel, later starts are no longer first starts.
                        setSP("first_start_app", false);
                    } else {
                        logd("上传渠道失败, data = false");
                    }
                } else {
                    logd("上传渠道失败");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                logd("上传渠道失败 -2 ");
            }
        });
    }

    private boolean isFirstStart() {
        return getSP("first_start_app", true);
    }


    /**
     * Returns "" when the package lookup fails. If the key is absent getString gives null, and a
     * null metaData throws and is swallowed by the Throwable catch, leaving "". Both null and ""
     * are skipped by TextUtils.isEmpty.
     */
    private String getChannel() {

        String channel = "";
        //从apk包中获取
        try {
            ApplicationInfo appinfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channel = appinfo.metaData.getString("MY_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }

        return channel;
    }


    private void clearApk() {
        // The file name is built from the current version name, e.g. version 2.1 gives bp_v2.1.apk
        // in the public Downloads folder; the result of delete is ignored.
        String path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/bp_v" + VersionManager.getAppVersionName(this) + ".apk";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Intent intent = null;
        // This test uses <= 0 while initView uses < 0. A stored id of 0 therefore goes through the
        // re-login first, then still lands on LoginActivity2 once the animation ends.
        if (getSP("userId",-1) <= 0 ) {//游客
            intent = new Intent(this, LoginActivity2.class);
        } else {//登录
            intent = new Intent(this, MainActivity.class);
        }
        goToActivity(intent, true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onDestroy() {
        // Resources are released before super.onDestroy while splashImage is still bound.
        releaseSourse();
        super.onDestroy();
    }

    private void releaseSourse() {
        Drawable drawable = splashImage.getDrawable();
        // The drawable is detached on destroy; the bitmap may be shared, so it is not recycled.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            Bitmap bitmap = bd.getBitmap();
            if (bitmap != null) {
                splashImage.setImageDrawable(null);
            }
        }
    }

    @Override
    public void onFailed(String e) {
        toLogin();
    }

    @Override
    public void onNetError(String e) {
        toLogin();
    }

    @Override
    public void onLoginSuccess() {
        //登录成功以后
        splashImage.startAnimation(mAnim);
    }

    @Override
    public void onWrongPassword() {
        toLogin();
    }

    @Override
    public void onForceOffLine() {
        toLogin();
    }

    /**
     * Shared by the four failure callbacks: failed login, network error, wrong password and forced
     * offline.
     */
    public void toLogin() {

        Intent intent = new Intent(SplashActivity.this, LoginActivity2.class);
        goToActivity(intent, true);
    }

}
