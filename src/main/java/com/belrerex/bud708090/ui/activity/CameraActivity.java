/*
 * Records short camera clips with live beauty, filter, speed and background-music settings, then
 * passes the recorded video, or one picked from the gallery, on to an editing screen. initView
 * builds the recorder once and resets the progress bar, the Next button, beauty and filter. The
 * record button steps the isStartRecord and isPauseRecord state through start, pause and resume.
 * Progress callbacks fill the bar and unlock Next after 3 s. Next stops the take, and
 * onRecordComplete reads its duration, deletes the parts and opens VideoEditerActivity2. Lifecycle
 * callbacks pause, release and finally null the shared recorder that every handler uses.
 */
package com.belrerex.bud708090.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.VideoInfoBean;
import com.belrerex.bud708090.business.AppManager;
import com.belrerex.bud708090.utils.FileManager;
import com.belrerex.bud708090.widget.ComposeRecordBtn;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCPartsManager;
import com.tencent.ugc.TXUGCRecord;
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

public class CameraActivity extends BaseActivity implements
        TXRecordCommon.ITXVideoRecordListener, BubbleSeekBar.OnProgressChangedListener, View.OnClickListener, TXRecordCommon.ITXBGMNotify {


    /**
     * Codes handed to setAspectRatio; initCamera applies the 3:4 one.
     */
    public static final int VIDEO_ASPECT_RATIO_9_16 = 0;/* 视频比例*/
    public static final int VIDEO_ASPECT_RATIO_3_4 = 1;
    public static final int VIDEO_ASPECT_RATIO_1_1 = 2;
    /**
     * Limits in milliseconds copied into the recorder config; initProgress uses the same values as
     * literals, 10000 for the bar maximum and 3000 for the secondary mark.
     */
    private static final int VIDEO_MIN_DURATION = 3 * 1000;
    private static final int VIDEO_MAX_DURATION = 10 * 1000;
    /**
     * Request codes that onActivityResult matches to route picker results; SELECT_BGM and
     * SELECT_VIDEO are the ones it checks.
     */
    private static final int SELECT_BGM = 0;
    private static final int SELECT_VIDEO = 1;
    private static final int COVER_VIDEO = 2;
    @BindView(R.id.video_view)
    TXCloudVideoView mVideoView;
    @BindView(R.id.compose_record_btn)
    ComposeRecordBtn mComposeRecordBtn;
    @BindView(R.id.progress)
    RoundCornerProgressBar mProgress;
    @BindView(R.id.next)
    TextView mNext;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.switch_camera)
    ImageView mSwitchCamera;
    @BindView(R.id.video_list)
    ImageView mVideoList;
    @BindView(R.id.picture_list)
    ImageView mPictureList;
    @BindView(R.id.rl)
    RelativeLayout mRl;
    @BindView(R.id.btn_beauty)
    ImageView mBtnBeauty;
    @BindView(R.id.btn_filter)
    ImageView mBtnFilter;
    @BindView(R.id.tv_filter)
    TextView mTvFilter;
    @BindView(R.id.btn_bgm)
    ImageView mBtnBgm;
    @BindView(R.id.buttifle)
    ImageView mButtifle;
    @BindView(R.id.layout_beauty)
    LinearLayout mLayoutBeauty;
    @BindView(R.id.layout_bgm)
    LinearLayout mLayoutBgm;
    @BindView(R.id.rb_1)
    RadioButton mRb1;
    @BindView(R.id.rb_2)
    RadioButton mRb2;
    @BindView(R.id.rb_3)
    RadioButton mRb3;
    @BindView(R.id.rb_4)
    RadioButton mRb4;
    @BindView(R.id.rb_5)
    RadioButton mRb5;
    @BindView(R.id.speed_rg)
    RadioGroup mSpeedRg;
    /**
     * Created once in initCamera and set back to null only in onDestroy; the speed, beauty, filter
     * and music handlers all dereference it, so they rely on initCamera having run first.
     */
    private TXUGCRecord mTXCameraRecord;
    /**
     * Result of the last finished take, stored by onRecordComplete and checked again by
     * onRecordSuccess.
     */
    private TXRecordCommon.TXRecordResult mTXRecordResult;
    private TXUGCPartsManager mPartsManager;
    /**
     * Camera facing, flipped after each switchCamera; it is copied into customConfig only when the
     * recorder is first built.
     */
    private boolean isFront = true;
    /**
     * The two flags form three states: not started; started and running; started and paused.
     * switchRecord chooses its branch from them.
     */
    private boolean isStartRecord = false;
    private boolean isPauseRecord = false;
    /**
     * Length of the finished take, read from the parts manager before the parts are deleted and
     * sent as the "duration" extra.
     */
    private int mDuration;
    private TXRecordCommon.TXUGCCustomConfig customConfig;
    private ProgressDialog mCompleteProgressDialog;
    private BottomDialog beautyDialog;
    private BottomDialog filterDialog;
    /**
     * Speed index from 0 to 4, matching rb_1 to rb_5; it is reapplied to the recorder after each
     * music selection.
     */
    private int recordSpeed = 2;
    /**
     * "from" extra of the launching intent, default 0; the value 3 is passed on unchanged to the
     * next screen, and any other value becomes 1 for a recorded take or 2 for a gallery pick.
     */
    private int openFrom;
    /**
     * Music path; while it is null or empty, switchRecord starts a take without music.
     */
    private String bgm;
    private int bgmSize;
    private int startTime;
    private float vol = 1.0f;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void init() {
        super.init();
        // Turns the screen on and keeps it on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        if (null != intent) {
            openFrom = intent.getIntExtra("from", 0);
        }
        // initCamera must come first because initBeaty, initFilter and the speed listener all call
        // the recorder it creates.
        initCamera();
        initProgress();
        initBeaty();
        initFilter();
        initSpeed();
        // Next goes back to disabled and still, and the alpha flag is re-armed so onRecordProgress
        // can unlock it again once the next take passes 3 s.
        mNext.setEnabled(false);
        alpha = true;
        mNext.clearAnimation();
        mLayoutBgm.setVisibility(View.INVISIBLE);
    }

    private void initSpeed() {
        // Checks the radio for the kept recordSpeed, rb_1 to rb_5 for speeds 0 to 4; it starts at 2
        // (rb_3).
        mSpeedRg.check(new int[]{R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5}[recordSpeed]);
        // Maps each radio id to its speed index, sends that index to the recorder and stores it in
        // recordSpeed so later calls can reuse it.
        mSpeedRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        mTXCameraRecord.setRecordSpeed(0);
                        recordSpeed = 0;
                        break;
                    case R.id.rb_2:
                        mTXCameraRecord.setRecordSpeed(1);
                        recordSpeed = 1;
                        break;
                    case R.id.rb_3:
                        mTXCameraRecord.setRecordSpeed(2);
                        recordSpeed = 2;
                        break;
                    case R.id.rb_4:
                        mTXCameraRecord.setRecordSpeed(3);
                        recordSpeed = 3;
                        break;
                    case R.id.rb_5:
                        mTXCameraRecord.setRecordSpeed(4);
                        recordSpeed = 4;
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the whole view setup again on every resume; initCamera only builds the recorder
        // while the field is null, so a later resume resets the progress bar, the Next button, the
        // beauty values and the filter, keeps the speed choice, but never opens a second recorder.
        initView();
    }

    /**
     * Sends style 1 with all depths at zero straight to the recorder; the beautyStyle and depth
     * fields are left as they are, and the next onBeautyChange sends those fields again.
     */
    private void initBeaty() {
        mTXCameraRecord.setBeautyDepth(1, 0, 0, 0);
    }

    private void initFilter() {
        mTXCameraRecord.setFilter(null);
    }

    /**
     * The bar counts milliseconds, so recorder progress values can be passed to it unchanged.
     * Example: 1500 ms fills 15% of the 10000 maximum, and the secondary mark sits at the 3000 ms
     * minimum.
     */
    private void initProgress() {
        mProgress.setMax(10 * 1000f);
        mProgress.setProgress(0);
        mProgress.setSecondaryProgress(3 * 1000f);
        // A new dialog is built on every call. It cannot be cancelled by back or by touching
        // outside, so it stays up until onRecordComplete dismisses it.
        mCompleteProgressDialog = new ProgressDialog(this);
        mCompleteProgressDialog.setTitle("\u6b63\u5728\u538b\u7f29\u89c6\u9891...");
        mCompleteProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mCompleteProgressDialog.setCancelable(false);
        mCompleteProgressDialog.setCanceledOnTouchOutside(false);
        mCompleteProgressDialog.setProgressDrawable(getDrawable(R.mipmap.temp_photo));
        // Next stays dimmed to 0.8 and disabled until onRecordProgress reports more than 3000 ms.
        mNext.setEnabled(false);
        mNext.setAlpha(0.8f);
    }

    /**
     * The null check means only the first call builds the recorder, so repeated initView calls
     * never start a second preview.
     */
    private void initCamera() {
        if (mTXCameraRecord == null) {
            mTXCameraRecord = TXUGCRecord.getInstance(CameraActivity.this);
            // Routes onRecordProgress and onRecordComplete back to this activity.
            mTXCameraRecord.setVideoRecordListener(this);
            mVideoView.enableHardwareDecode(true);
            customConfig = new TXRecordCommon.TXUGCCustomConfig();
            customConfig.videoResolution = 2;
            customConfig.minDuration = VIDEO_MIN_DURATION;
            customConfig.maxDuration = VIDEO_MAX_DURATION;
            customConfig.videoBitrate = 4800;
            customConfig.videoFps = 30;
            customConfig.isFront = isFront;
            // The home orientation code comes from the current configuration: 1 in portrait and 0
            // otherwise.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                customConfig.mHomeOriention = 1;
            } else {
                customConfig.mHomeOriention = 0;
            }
            // customConfig is kept in a field so onRestart can restart the preview with the same
            // settings.
            mTXCameraRecord.startCameraCustomPreview(customConfig, mVideoView);
            mTXCameraRecord.setAspectRatio(VIDEO_ASPECT_RATIO_3_4);
            // Applies the stored beauty fields, which start as style 1 with zero depths and later
            // hold the user's choices.
            onBeautyChange();
        }
    }

    @Override
    public void onRecordEvent(int event, Bundle param) {

    }

    @Override
    public void onRecordProgress(long milliSecond) {
        // milliSecond uses the same unit as the bar maximum, so it is passed on without any
        // conversion.
        mProgress.setProgress(milliSecond);
        // alpha makes this block run once per take and after each initView: Next becomes usable
        // only after the 3 s minimum (milliSecond 3001 or more) and starts its pulse.
        if (alpha && milliSecond > 3 * 1000) {
            mNext.setEnabled(true);
            mNext.setAlpha(1.0f);
            alpha = false;
            // The animation repeats without end and reverses every 2 s, until switchNext or
            // initView clears it.
            anim.setDuration(2 * 1000);
            anim.setRepeatCount(ScaleAnimation.INFINITE);
            anim.setRepeatMode(ScaleAnimation.REVERSE);
            mNext.startAnimation(anim);
        }
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        isStartRecord = false;
        mComposeRecordBtn.pauseRecord();
        mLayoutBgm.setVisibility(View.INVISIBLE);
        mTXCameraRecord.stopBGM();
        mCompleteProgressDialog.dismiss();
        mTXRecordResult = result;
        if (mTXRecordResult.retCode < 0) {
            toast("\u89c6\u9891\u538b\u7f29\u5931\u8d25");
        } else {
            mPartsManager = mTXCameraRecord.getPartsManager();
            mDuration = mPartsManager.getDuration();
            mPartsManager.deleteAllParts();
            onRecordSuccess();
        }
    }

    private void onRecordSuccess() {
        // Only retCodes 0, 1 and 2 lead on to the editor; any other non-negative code leaves the
        // screen as onRecordComplete left it.
        if (mTXRecordResult != null && (mTXRecordResult.retCode == 0
                || mTXRecordResult.retCode == 2
                || mTXRecordResult.retCode == 1)) {
            Intent intent = new Intent(this, VideoEditerActivity2.class);
            intent.putExtra("video", mTXRecordResult.videoPath);
            intent.putExtra("image", mTXRecordResult.coverPath);
            intent.putExtra("duration", mDuration);
            // Keeps an incoming 3 and otherwise tags this hand-off as 1, a recorded take;
            // onSelectVideo uses 2 for a gallery pick.
            if (openFrom == 3) {
                intent.putExtra("from", 3);
            } else {
                intent.putExtra("from", 1);
            }
            goToActivity(intent, false);
            mNext.setEnabled(false);
            mNext.setAlpha(0.8f);
            alpha = true;
            // With the recorder already built, this re-run only resets the bar, Next, beauty,
            // filter and speed selection for a new take.
            initView();
        }
    }

    @Override
    @OnClick({R.id.back, R.id.switch_camera, R.id.next, R.id.video_list, R.id.picture_list, R.id.compose_record_btn
            , R.id.btn_beauty, R.id.btn_filter, R.id.btn_bgm, R.id.buttifle, R.id.text_publish})
    public void onClick(View view) {
        // A single handler serves every bound view; ids without a case here do nothing.
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.switch_camera:
                switchCamera();
                break;
            case R.id.compose_record_btn:
                switchRecord();
                break;
            case R.id.next:
                switchNext();
                break;
            case R.id.video_list:
                switchAlbum();
                break;
            case R.id.picture_list:
                switchPublishImage();
                break;
            case R.id.btn_beauty:
                switchBeauty();
                break;
            case R.id.btn_filter:
                switchFilter();
                break;
            case R.id.btn_bgm:
                switchBGM();
                break;
            case R.id.text_publish:
                startActivity(new Intent(this, PublishContentActivity.class));
                break;
        }
    }

    private void switchPublishImage() {
        Intent intent = new Intent(this, PublishImageActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_panning_enter, R.anim.anim_panning_exit);
    }

    private void switchAlbum() {
        // Opens the gallery for videos only, with at most one item and no camera entry. The result
        // comes back through onActivityResult under SELECT_VIDEO.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .compress(true)
                .isCamera(false)
                .compressSavePath(getFilesDir().getPath())
                .forResult(SELECT_VIDEO);
    }

    private void switchBGM() {
        Intent intent = new Intent(this, SelectBgmActivity.class);
        // The chosen music comes back through onActivityResult under SELECT_BGM.
        startActivityForResult(intent, SELECT_BGM);
        overridePendingTransition(R.anim.anim_panning_enter, R.anim.anim_panning_exit);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so routing depends only on the request code and on whether
        // data is null. For music, null data clears the current track.
        switch (requestCode) {
            case SELECT_BGM:
                // The speed is sent again from recordSpeed before the music is set.
                mTXCameraRecord.setRecordSpeed(recordSpeed);
                setBgm(data);
                break;
            case SELECT_VIDEO:
                onSelectVideo(data);
                break;
        }
    }

    private void onSelectVideo(Intent data) {
        // Null data does nothing. Exactly one item opens the editor with a saved cover frame; any
        // other count, including zero, builds a list for JoinVideoActivity.
        if (data != null) {
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            logd("\u9009\u62e9\u89c6\u9891\u4e2a\u6570" + localMedias.size());
            if (localMedias.size() == 1) {
                LocalMedia localMedia = localMedias.get(0);
                String videoPath = localMedia.getPath();
                long duration = localMedia.getDuration();
                // 1. 生成封面
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(videoPath);
                Bitmap bitmap = media.getFrameAtTime();
                // The cover is saved in the app files directory under the current time in
                // milliseconds, for example <millis>.jpg, so each pick gets a new file.
                String imagePath = getFilesDir().getPath() + "/" + System.currentTimeMillis() + ".jpg";
                try {
                    File imageFile = FileManager.saveBitmapToJPG(bitmap, new File(imagePath));
                    // 2. 跳转视频编辑页面处理
                    Intent intent = new Intent(this, VideoEditerActivity2.class);
                    intent.putExtra("video", videoPath);
                    intent.putExtra("image", imageFile.getAbsolutePath());
                    intent.putExtra("duration", duration);
                    if (openFrom == 3) {
                        intent.putExtra("from", 3);
                    } else {
                        intent.putExtra("from", 2);
                    }
                    goToActivity(intent, false);
                } catch (IOException e) {
                    e.printStackTrace();
                    toast("\u56fe\u7247\u89e3\u6790\u5931\u8d25");
                    logd("\u56fe\u7247\u89e3\u6790\u5931\u8d25" + e.toString());
                }
            } else {
                Intent intent = new Intent(this, JoinVideoActivity.class);
                ArrayList<VideoInfoBean> videoInfos = new ArrayList<>();
                // Each entry gets its path, a thumbnail from getFirstFrame, its duration and its
                // file name.
                for (LocalMedia media : localMedias) {
                    VideoInfoBean bean = new VideoInfoBean();
                    bean.setVideoPath(media.getPath());
                    bean.setThumbImage(getFirstFrame(media.getPath()));
                    bean.setDuration(media.getDuration());
                    bean.setVideoTitle(FileManager.getFileName(media.getPath()));
                    videoInfos.add(bean);
                }
                intent.putExtra("videos", videoInfos);
                goToActivity(intent, true);
            }
        }
    }

    /**
     * Saves one frame next to the video by swapping the extension: /a/b/clip.mp4 gives
     * /a/b/clip.jpg. A path with no dot leaves imagePath empty. An IOException returns an empty
     * string instead of a path.
     */
    private String getFirstFrame(String videoPath) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(videoPath);
        Bitmap bitmap = media.getFrameAtTime();
        String imagePath = "";
        if (videoPath.lastIndexOf(".") != -1) {
            imagePath = videoPath.substring(0, videoPath.lastIndexOf(".")) + ".jpg";
        }

        try {
            File imageFile = FileManager.saveBitmapToJPG(bitmap, new File(imagePath));
            return imageFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private void setBgm(Intent data) {
        // Null data turns the music off: the path, the recorder track, the spinning icon and the
        // selected state are all cleared.
        if (null == data) {
            bgm = null;
            mTXCameraRecord.setBGM(null);
            mBtnBgm.clearAnimation();
            mBtnBgm.setSelected(false);
        } else {
            mBtnBgm.setSelected(true);
            // One rotation animation, a full turn every 3 s repeating without end, is built on
            // first use and reused for later selections.
            if (rotateAnim == null) {
                rotateAnim = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnim.setDuration(3 * 1000);
                rotateAnim.setRepeatCount(Animation.INFINITE);
            }
            mBtnBgm.startAnimation(rotateAnim);
            bgm = data.getStringExtra("bgm");
            startTime = 0;
            // The long "duration" extra is cast to int, and the start offset is reset to 0 for
            // every new track.
            bgmSize = (int) data.getLongExtra("duration", 0);
            mTXCameraRecord.setBGM(bgm);
            // The recorder's own duration for the track is queried here only for the log lines.
            int duration = mTXCameraRecord.getMusicDuration(bgm);
            Log.d("TXUGCRecord", "TXUGCRecord: duration = " + duration);
            logd("bgm = " + bgm + ",\n vol = " + vol + ", \n start = " + startTime + ", endtime = " + mTXCameraRecord.getMusicDuration(bgm));
        }
    }

    private void onSelectBGM(Intent data) {
        if (data == null) {
            mBtnBgm.clearAnimation();
            mBtnBgm.setSelected(false);
        } else {
            mBtnBgm.setSelected(true);
            if (rotateAnim == null) {
                rotateAnim = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnim.setDuration(3 * 1000);
                rotateAnim.setRepeatCount(Animation.INFINITE);
            }
            mBtnBgm.startAnimation(rotateAnim);
            bgm = data.getStringExtra("bgm");
            startTime = data.getIntExtra("time", 0);
            bgmSize = data.getIntExtra("size", 0);
            vol = data.getFloatExtra("vol", 1.0f);
        }
    }


    private void switchBeauty() {
        // The dialog is built on the first tap and reused on later taps.
        if (beautyDialog == null) {
            beautyDialog = BottomDialog.create(getSupportFragmentManager())
                    .setViewListener(mBeautyListener)
                    .setLayoutRes(R.layout.dialog_beauty_layout);
        }
        beautyDialog.show();
    }

    private void switchFilter() {
        // The dialog is built on the first tap and reused on later taps, like the beauty dialog.
        if (filterDialog == null) {
            filterDialog = BottomDialog.create(getSupportFragmentManager())
                    .setViewListener(mFilterListener)
                    .setLayoutRes(R.layout.dialog_filter_layout);
        }
        filterDialog.show();
    }


    private void switchCamera() {
        // Switching while a take is running pauses it first, both on the button and in the
        // recorder; the user then taps record to resume. The facing flag flips only after the
        // recorder call.
        if (isStartRecord && !isPauseRecord) {
            isPauseRecord = true;
            mComposeRecordBtn.pauseRecord();
            mTXCameraRecord.pauseRecord();
        }
        mTXCameraRecord.switchCamera(!isFront);
        isFront = !isFront;
    }


    private void switchNext() {
        // Stops the Next pulse and shows the blocking dialog before stopping the take;
        // onRecordComplete then dismisses the dialog.
        if (mNext.getAnimation() != null) {
            mNext.clearAnimation();
        }
        mCompleteProgressDialog.show();
        stopRecord();
    }

    private void stopRecord() {
        if (mTXCameraRecord != null) {
            mTXCameraRecord.stopRecord();
        }
        isStartRecord = false;
        // isPauseRecord is left true; switchRecord clears it when the next take starts.
        isPauseRecord = true;
        mComposeRecordBtn.pauseRecord();
    }

    private void switchRecord() {
        // First tap: hides the music and speed rows and starts a take. Output files share one
        // millisecond stamp, for example T.mp4 and T.jpg in the files directory.
        if (!isStartRecord) {
            mLayoutBgm.setVisibility(View.GONE);
            mSpeedRg.setVisibility(View.GONE);
            isStartRecord = true;
            isPauseRecord = false;
            long time = System.currentTimeMillis();
            String outVideo = getFilesDir().getAbsolutePath() + "/" + time + ".mp4";
            String outImage = getFilesDir().getAbsolutePath() + "/" + time + ".jpg";
            logd("\u5f00\u59cb\u5f55\u5236: outVideo = " + outVideo + "\n outImage = " + outImage);
            mComposeRecordBtn.startRecord();
            // When a track is set, the duration returned by setBGM bounds playback from 0 to that
            // point.
            if (!TextUtils.isEmpty(bgm)) {
                Log.d("TXUGCRecord", "TXUGCRecord: bgm = " + bgm);
                int duration = mTXCameraRecord.setBGM(bgm);
                Log.d("TXUGCRecord", "TXUGCRecord: duration = " + duration);
                mTXCameraRecord.playBGMFromTime(0, duration);
            }
            int result = mTXCameraRecord.startRecord(outVideo, outImage);
            // A non-zero start code shows a toast with the code, reverts the flags and button,
            // stops the recorder and shows the music row again.
            if (result != 0) {
                toast("\u5f55\u5236\u5931\u8d25\uff0c\u9519\u8bef\u7801" + result);
                isStartRecord = false;
                mComposeRecordBtn.pauseRecord();
                mTXCameraRecord.stopRecord();
                mLayoutBgm.setVisibility(View.VISIBLE);
                return;
            }
        } else if (isPauseRecord) {
            isPauseRecord = false;
            mComposeRecordBtn.startRecord();
            mTXCameraRecord.resumeRecord();
            mTXCameraRecord.resumeBGM();
        } else {
            isPauseRecord = true;
            mComposeRecordBtn.pauseRecord();
            mTXCameraRecord.pauseRecord();
            mTXCameraRecord.pauseBGM();
        }
        logd("isStartRecord --> " + isStartRecord + ",isPauseRecord --> " + isPauseRecord);
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (mTXCameraRecord != null) {
            mTXCameraRecord.stopCameraPreview();
            mTXCameraRecord.pauseRecord();
            isPauseRecord = true;
            mTXCameraRecord.pauseBGM();
            mComposeRecordBtn.pauseRecord();
            mTXCameraRecord.release();

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mTXCameraRecord != null) {
            mTXCameraRecord.startCameraCustomPreview(customConfig, mVideoView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTXCameraRecord != null) {
            mTXCameraRecord.stopBGM();
            mTXCameraRecord.stopCameraPreview();
            mTXCameraRecord.setVideoRecordListener(null);
            mTXCameraRecord.getPartsManager().deleteAllParts();
            mTXCameraRecord.release();
            mTXCameraRecord = null;
        }
    }

    /**
     * True while Next still waits for the 3 s mark; onRecordProgress clears it, and initView and
     * onRecordSuccess set it again.
     */
    boolean alpha = true;
    /**
     * The pulse played on Next, pivoting on its centre; onRecordProgress sets its timing and
     * repeat mode before starting it.
     */
    ScaleAnimation anim = new ScaleAnimation(1f, 1f, 1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);


    // 美颜处理
    private BottomDialog.ViewListener mBeautyListener = new BottomDialog.ViewListener() {
        // Hooks the three style labels to one shared listener and marks style 1, matching the
        // default beautyStyle. The three seek bars report to this activity's onProgressChanged.
        @Override
        public void bindView(View v) {

            beautyStyle0 = (TextView) v.findViewById(R.id.beauty_style_0);
            beautyStyle1 = (TextView) v.findViewById(R.id.beauty_style_1);
            beautyStyle2 = (TextView) v.findViewById(R.id.beauty_style_2);
            beautyStyle0.setOnClickListener(beautyStyleListener);
            beautyStyle1.setOnClickListener(beautyStyleListener);
            beautyStyle2.setOnClickListener(beautyStyleListener);
            beautyStyle1.setSelected(true);

            BubbleSeekBar beautyBar = (BubbleSeekBar) v.findViewById(R.id.beauty_bar);
            BubbleSeekBar beautyWhite = (BubbleSeekBar) v.findViewById(R.id.beauty_white);
            BubbleSeekBar beautyRuddy = (BubbleSeekBar) v.findViewById(R.id.beauty_ruddy);
            beautyBar.setOnProgressChangedListener(CameraActivity.this);
            beautyWhite.setOnProgressChangedListener(CameraActivity.this);
            beautyRuddy.setOnProgressChangedListener(CameraActivity.this);
        }
    };

    /**
     * Filled in by the beauty dialog's bindView; beautyStyleListener only reads them after that
     * has run.
     */
    TextView beautyStyle0;
    TextView beautyStyle1;
    TextView beautyStyle2;

    /**
     * Works like a radio group. Tapping an unselected style selects it, clears the other two,
     * stores its index from 0 to 2 and sends all beauty values. Tapping the style that is already
     * selected does nothing.
     */
    private View.OnClickListener beautyStyleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.beauty_style_0:
                    if (!beautyStyle0.isSelected()) {
                        beautyStyle0.setSelected(true);
                        beautyStyle1.setSelected(false);
                        beautyStyle2.setSelected(false);
                        beautyStyle = 0;
                        onBeautyChange();
                    }
                    break;

                case R.id.beauty_style_1:
                    if (!beautyStyle1.isSelected()) {
                        beautyStyle0.setSelected(false);
                        beautyStyle1.setSelected(true);
                        beautyStyle2.setSelected(false);
                        beautyStyle = 1;
                        onBeautyChange();
                    }
                    break;

                case R.id.beauty_style_2:
                    if (!beautyStyle2.isSelected()) {
                        beautyStyle0.setSelected(false);
                        beautyStyle1.setSelected(false);
                        beautyStyle2.setSelected(true);
                        beautyStyle = 2;
                        onBeautyChange();
                    }
                    break;
            }
        }
    };

    // 滤镜
    private BottomDialog.ViewListener mFilterListener = new BottomDialog.ViewListener() {
        @Override
        public void bindView(View v) {
            BubbleSeekBar fitlter = (BubbleSeekBar) v.findViewById(R.id.filter_bar);
            fitlter.setOnProgressChangedListener(CameraActivity.this);
            v.findViewById(R.id.orginal).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTXCameraRecord.setFilter(null);
                    mBtnFilter.setSelected(false);
                }
            });
            v.findViewById(R.id.langman).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.filter_langman);
                    mTXCameraRecord.setFilter(bitmap);
                    mBtnFilter.setSelected(true);
                }
            });
            v.findViewById(R.id.qingxin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.filter_qingxin);
                    mTXCameraRecord.setFilter(bitmap);
                    mBtnFilter.setSelected(true);
                }
            });
            v.findViewById(R.id.weimei).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.filter_weimei);
                    mTXCameraRecord.setFilter(bitmap);
                    mBtnFilter.setSelected(true);
                }
            });
            v.findViewById(R.id.fennen).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.filter_fennen);
                    mTXCameraRecord.setFilter(bitmap);
                    mBtnFilter.setSelected(true);
                }
            });
            v.findViewById(R.id.huaijiu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.filter_huaijiu);
                    mTXCameraRecord.setFilter(bitmap);
                    mBtnFilter.setSelected(true);
                }
            });
            v.findViewById(R.id.landiao).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.filter_landiao);
                    mTXCameraRecord.setFilter(bitmap);
                    mBtnFilter.setSelected(true);
                }
            });
            v.findViewById(R.id.qingliang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.filter_qingliang);
                    mTXCameraRecord.setFilter(bitmap);
                    mBtnFilter.setSelected(true);
                }
            });
            v.findViewById(R.id.rixi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.filter_rixi);
                    mTXCameraRecord.setFilter(bitmap);
                    mBtnFilter.setSelected(true);
                }
            });
        }
    };

    /**
     * Current style and three depths, always sent together by onBeautyChange.
     */
    int beautyStyle = 1;
    int beautyDepth = 0;
    int whiteningDepth = 0;
    int ruddyDepth = 0;
    /**
     * Spinning animation for the music button, shared by setBgm and onSelectBGM.
     */
    private RotateAnimation rotateAnim;

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        switch (bubbleSeekBar.getId()) {
            case R.id.beauty_bar:
                if (progress != beautyDepth) {
                    beautyDepth = progress;
                    onBeautyChange();
                }
                break;
            case R.id.beauty_white:
                if (progress != whiteningDepth) {
                    whiteningDepth = progress;
                    onBeautyChange();
                }
                break;
            case R.id.beauty_ruddy:
                if (progress != ruddyDepth) {
                    ruddyDepth = progress;
                    onBeautyChange();
                }
                break;
            case R.id.filter_bar:
                mTXCameraRecord.setSpecialRatio(progressFloat);
                break;
        }
    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }

    /**
     * Sends all four values in one call, so a change to any one of them also sends the other three
     * again.
     */
    public void onBeautyChange() {
        mTXCameraRecord.setBeautyDepth(beautyStyle, beautyDepth, whiteningDepth, ruddyDepth);
    }


    @Override
    public void onBGMStart() {
        Log.d("TXUGCRecord", "\u80cc\u666f\u97f3\u4e50\u64ad\u653e\u5f00\u59cb bgm " + bgm);
    }

    @Override
    public void onBGMProgress(long progress, long duration) {
        logd("\u80cc\u666f\u97f3\u4e50\u64ad\u653e");
    }

    @Override
    public void onBGMComplete(int errCode) {
        logd("\u97f3\u4e50\u64ad\u653e\u5b8c\u6210");
    }
}
