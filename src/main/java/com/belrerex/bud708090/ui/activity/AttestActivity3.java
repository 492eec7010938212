/*
 * Records a short camera video with Tencent's UGC recorder while showing a random four-digit code,
 * then returns the video path, cover path and code to the caller. initView starts the preview and
 * draws the code. A tap on the record button starts one recording, written to an mp4 and a jpg
 * named by the current millisecond in app files. onRecordProgress drives the bar; onRecordComplete
 * either finishes with RESULT_OK or shows a toast and finishes on a negative code. onStop releases
 * the recorder and finishes the activity, so backgrounding ends the screen.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.widget.ComposeRecordBtn;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import java.util.Random;

public class AttestActivity3 extends BaseActivity implements TXRecordCommon.ITXVideoRecordListener {

    /**
     * Only 9:16 is passed to setAspectRatio here.
     */
    public static final int VIDEO_ASPECT_RATIO_9_16 = 0; //9:16
    public static final int VIDEO_ASPECT_RATIO_3_4 = 1; //3:4
    public static final int VIDEO_ASPECT_RATIO_1_1 = 2; //1:1
    /**
     * Durations in milliseconds; the maximum also serves as the progress bar's max, so millisecond
     * progress fills it exactly.
     */
    private static final int VIDEO_MAX_DURATION = 10 * 1000;
    private static final int VIDEO_MIN_DURATION = 3 * 1000;
    @BindView(R.id.switch_camera)
    ImageView mSwitchCamera;
    @BindView(R.id.video_view)
    TXCloudVideoView mVideoView;
    @BindView(R.id.compose_record_btn)
    ComposeRecordBtn mComposeRecordBtn;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.code)
    TextView mCode;
    @BindView(R.id.progress)
    RoundCornerProgressBar mProgress;

    private boolean isFront = true;
    /**
     * True while recording; it blocks camera switching and a second start, and is cleared on
     * completion or a failed start.
     */
    private boolean isStartRecord = false;
    private TXUGCRecord mTXCameraRecord;
    private TXRecordCommon.TXRecordResult mTXRecordResult;
    private TXRecordCommon.TXUGCCustomConfig customConfig;
    private int attestCode;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_attest3;
    }

    @Override
    protected void init() {
        super.init();

        // 保持屏幕长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initView() {
        super.initView();

        initCamera();

        initProgress();

        // 生成验证码
        attestCode = new Random().nextInt(8999) + 1000;
        // nextInt(8999) gives 0–8998, so adding 1000 yields 1000–9998, always four digits,
        // appended to the label's existing text.
        mCode.setText(mCode.getText().toString() + " " + attestCode);

    }

    private void initProgress() {
        mProgress.setMax(VIDEO_MAX_DURATION);
        mProgress.setProgress(0f);
        mProgress.setSecondaryProgress(0f);
    }

    private void initCamera() {
        // The null check sets the recorder up once per instance.
        if (mTXCameraRecord == null) {
            mTXCameraRecord = TXUGCRecord.getInstance(this);
            mTXCameraRecord.setVideoRecordListener(this);
            mVideoView.enableHardwareDecode(true);
            customConfig = new TXRecordCommon.TXUGCCustomConfig();
            customConfig.videoResolution = TXRecordCommon.VIDEO_RESOLUTION_720_1280;
            customConfig.minDuration = VIDEO_MIN_DURATION;
            customConfig.maxDuration = VIDEO_MAX_DURATION;
            customConfig.videoBitrate = 4 * 1200;
            customConfig.videoFps = 30;
            customConfig.isFront = isFront;
            if(AttestActivity3.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The flag depends only on the orientation at setup, 1 for portrait and 0
                // otherwise.
                customConfig.mHomeOriention = 1;
            } else {
                customConfig.mHomeOriention = 0;
            }
            //进入拍摄界面后默认是前置摄像头
            mTXCameraRecord.startCameraCustomPreview(customConfig, mVideoView);
            // Preview starts on the front camera because isFront starts true.
            mTXCameraRecord.setAspectRatio(VIDEO_ASPECT_RATIO_9_16);
        }
    }

    @OnClick({R.id.back, R.id.switch_camera, R.id.compose_record_btn})
    public void onClick(View view) {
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
        }
    }

    private void switchCamera() {
        // Switching is ignored during a recording.
        if(!isStartRecord) {
            isFront = !isFront;
            mTXCameraRecord.switchCamera(isFront);
        }
    }

    private void switchRecord() {
        if(!isStartRecord) {
            isStartRecord = true;

            long current = System.currentTimeMillis();
            // Both outputs share one timestamp, so the video and its cover pair up.
            String outVideo = getFilesDir().getAbsolutePath() + "/" + current + ".mp4";
            String outImage = getFilesDir().getAbsolutePath() + "/" + current + ".jpg";
            logd("开始录制: outVideo = " + outVideo + "\n outImage = " + outImage);
            mComposeRecordBtn.startRecord();
            int result = mTXCameraRecord.startRecord(outVideo, outImage);
            // A nonzero result means the recording did not start; the flag and the button are
            // reset so the user can try again.
            if(result != 0) {
                toast("拍摄失败");
                isStartRecord = false;
                mComposeRecordBtn.pauseRecord();
                mTXCameraRecord.stopRecord();
            }
        }
    }

    // ============== 录制回调 start ================

    @Override
    public void onRecordEvent(int i, Bundle bundle) {

    }

    @Override
    public void onRecordProgress(long l) {
        mProgress.setProgress(l);
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        isStartRecord = false;
        mComposeRecordBtn.pauseRecord();
        mTXRecordResult = result;
        // A negative code finishes without setting a result, so the caller gets no data.
        if(mTXRecordResult.retCode < 0) {
            toast("视频压缩失败");
            finish();
        } else {
            // Recorded parts are cleared once the result is in hand.
            mTXCameraRecord.getPartsManager().deleteAllParts();
            onRecordSuccess();
        }
    }

    private void onRecordSuccess() {
        if(mTXRecordResult != null) {
            // Short and maxed-out recordings are accepted too, so even a recording under three
            // seconds is returned.
            if (mTXRecordResult.retCode == TXRecordCommon.RECORD_RESULT_OK
                    || mTXRecordResult.retCode == TXRecordCommon.RECORD_RESULT_OK_LESS_THAN_MINDURATION
                    || mTXRecordResult.retCode == TXRecordCommon.RECORD_RESULT_OK_REACHED_MAXDURATION) {

                Intent intent = new Intent();
                intent.putExtra("video", mTXRecordResult.videoPath);
                intent.putExtra("image", mTXRecordResult.coverPath);
                intent.putExtra("code", attestCode);

                AttestActivity3.this.setResult(RESULT_OK, intent);
                AttestActivity3.this.finish();

                overridePendingTransition(R.anim.anim_fade_forword_enter_backpress, R.anim.anim_fade_forword_exit_backpress);
            }
        }
    }

    // ============== 录制回调 end================

    @Override
    protected void onStop() {
        super.onStop();

        // The preview stops and the recorder is released on every stop, before finish() ends the
        // screen.
        if(mTXCameraRecord != null) {
            mTXCameraRecord.stopCameraPreview();
            mTXCameraRecord.pauseRecord();
            mComposeRecordBtn.pauseRecord();
            mTXCameraRecord.release();
        }

        finish();

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        if(mTXCameraRecord != null) {
            // The preview restarts with the same saved config and view.
            mTXCameraRecord.startCameraCustomPreview(customConfig, mVideoView);
        }
    }

    @Override
    protected void onDestroy()  {
        super.onDestroy();
        // The listener is cleared and the field nulled, so no callback reaches this destroyed
        // activity.
        if(mTXCameraRecord != null) {
            mTXCameraRecord.stopBGM();
            mTXCameraRecord.stopCameraPreview();
            mTXCameraRecord.setVideoRecordListener(null);
            mTXCameraRecord.getPartsManager().deleteAllParts();
            mTXCameraRecord.release();
            mTXCameraRecord = null;
        }
    }

}
