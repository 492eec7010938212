/*
 * Settings screen that shows cache size, downloaded data size, the app version and whether a newer
 * version is known. It also offers clearing the cache, clearing data, an about page and logout.
 * Sizes come from CleanManagerUtils in initView and are recomputed after each clear. The
 * new-version label compares the installed version code with "new_version_code" from shared
 * preferences. Logout starts the IM logout asynchronously, then at once resets the stored userId
 * and cookie, posts MyEvent(29) and opens LoginActivity2 without waiting for the IM result.
 */
package com.belrerex.bud708090.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.utils.CleanManagerUtils;
import com.belrerex.bud708090.utils.VersionManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.cache_size)
    TextView mCacheSize;
    @BindView(R.id.clean_cache)
    LinearLayout mCleanCache;
    @BindView(R.id.data_size)
    TextView mDataSize;
    @BindView(R.id.clean_data)
    LinearLayout mCleanData;
    @BindView(R.id.version)
    TextView mVersion;
    @BindView(R.id.about)
    LinearLayout mAbout;
    @BindView(R.id.btn_loginout)
    TextView mBtnLoginout;
    @BindView(R.id.new_version)
    TextView mNewVersion;
    @BindView(R.id.check_new_version)
    LinearLayout mCheckNewVersion;

    /**
     * Set up in initView as a non-cancelable-by-outside-touch dialog whose title includes the
     * stored userName.
     */
    private ProgressDialog mDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        super.initView();

        mDialog = new ProgressDialog(this);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setTitle("正在退出("+getSP("userName","")+")...");

        // One try covers both labels, so an exception while reading the cache size also leaves the
        // data size label unset.
        try {
            String totalCacheSize = CleanManagerUtils.getTotalCacheSize(this);
            mCacheSize.setText(totalCacheSize);

            // Data size is the internal "videos" folder plus the app's external files dir, summed
            // before formatting, so two folders of 3 MB and 2 MB show as a single 5 MB total.
            String videoPath = getFilesDir().getPath() + "/videos";
            long folderSize = CleanManagerUtils.getFolderSize(new File(videoPath));
            long folderSize1 = CleanManagerUtils.getFolderSize(getExternalFilesDir(null));
            String dataSize = CleanManagerUtils.getFormatSize(folderSize + folderSize1);
            mDataSize.setText(dataSize);
        } catch (Exception e) {
            e.printStackTrace();
        }


        String versionName = VersionManager.getAppVersionName(this);
        mVersion.setText("V" + versionName);

        int versionCode = VersionManager.getAppVersionCode(this);
        // Defaults to 0, so with no stored value any installed version code counts as current.
        int new_version_code = getSP("new_version_code", 0);

        // Equal codes count as current; e.g. installed 12 and stored 13 shows "V" followed by the
        // stored new_version_name.
        if(versionCode >= new_version_code){
            mNewVersion.setText("当前已是最新版");
        }else{
            mNewVersion.setText("V"+getSP("new_version_name",""));
        }

    }


    @OnClick({R.id.back, R.id.about, R.id.clean_cache, R.id.clean_data, R.id.btn_loginout, R.id.check_new_version})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.about:

                switchAbout();

                break;
            case R.id.clean_cache:

                switchCleanCache();

                break;
            case R.id.clean_data:
                switchCleanData();
                break;

            case R.id.btn_loginout:
                loginOut();
                break;
            default:
                break;
        }
    }

    private void switchAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        goToActivity(intent, false);
    }

    /**
     * Deletes three locations: internal videos, internal bpMusic and the external files dir. The
     * label is then recomputed from videos and the external dir only, matching how initView
     * measures data.
     */
    private void switchCleanData() {

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("清除数据")
                .setMessage("确定要清空已加载的视频和音乐文件吗?")
                .setNegativeButton("取消", null)
                .setPositiveButton("清除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        String videoPath = getFilesDir().getPath() + "/videos";
                        String absolutePath = getFilesDir().getAbsolutePath() + "/bpMusic";
                        CleanManagerUtils.deleteDir(new File(videoPath));
                        CleanManagerUtils.deleteDir(new File(absolutePath));
                        CleanManagerUtils.deleteDir(getExternalFilesDir(null));

                        // Failures while re-measuring only print a trace and leave the previous
                        // size on screen.
                        try {
                            long folderSize = CleanManagerUtils.getFolderSize(new File(videoPath));
                            logd("getFilesDir() = "+ CleanManagerUtils.getFormatSize(folderSize));

                            long folderSize1 = CleanManagerUtils.getFolderSize(getExternalFilesDir(null));
                            logd("getExternalFilesDir() = "+ CleanManagerUtils.getFormatSize(folderSize1));
                            String dataSize = CleanManagerUtils.getFormatSize(folderSize + folderSize1);
                            mDataSize.setText(dataSize);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .create();
        dialog.show();
        // AlertDialog creates its buttons when shown, so getButton is called after show() to
        // recolor them.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FED501"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FED501"));
    }

    /**
     * Clears through clearAllCache, then re-reads the total. If re-reading throws, the label keeps
     * its old value.
     */
    private void switchCleanCache() {

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("清除缓存")
                .setMessage("确定要清空已加载的图片和头像数据吗?")
                .setNegativeButton("取消", null)
                .setPositiveButton("清除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CleanManagerUtils.clearAllCache(SettingActivity.this);

                        try {
                            String totalCacheSize = CleanManagerUtils.getTotalCacheSize(SettingActivity.this);
                            mCacheSize.setText(totalCacheSize);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FED501"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FED501"));
    }

    /**
     * The local session is reset regardless of the IM outcome, because the callbacks below only
     * log.
     */
    private void loginOut() {

        String loginUser = TIMManager.getInstance().getLoginUser();
        // IM logout is attempted only when the IM SDK reports a logged-in user.
        if (!TextUtils.isEmpty(loginUser)) {
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int code, String msg) {
                    logd("退出登录失败 " + code + ",msg = " + msg);
                }

                @Override
                public void onSuccess() {
                    String loginUser = TIMManager.getInstance().getLoginUser();
                    logd("loginUser" + loginUser);
                }
            });
        }

        // -1 is the guest value that SplashActivity tests with getSP("userId", -1) < 0 on the next
        // launch.
        setSP("userId", -1);
        setSP("cookie", "");

        EventBus.getDefault().post(new MyEvent(29));

        Intent intent = new Intent(this, LoginActivity2.class);
        goToActivity(intent, true);
    }
}
