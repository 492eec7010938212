/*
 * Shows a recorded or edited video in a looping preview and publishes it. A publish tap first
 * fetches an upload signature from the server, then hands the video path, cover path and signature
 * to TXUGCPublish, and once the upload returns a video id it posts that id, the URLs and the typed
 * text to the server. The flag isPublishing is shared by the button handler, both network
 * callbacks, the upload listener and the lifecycle methods; it blocks a second publish while one
 * runs and is cleared when a step fails or is cancelled. The preview player reports the video
 * length through onPlayEvent, and switchPublish reads it for the length check. After a publish the
 * server confirms, the local files are deleted and all activities tracked by AppManager are
 * finished.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.business.AppManager;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.videoupload.TXUGCPublish;
import com.belrerex.bud708090.videoupload.TXUGCPublishTypeDef;
import com.belrerex.bud708090.widget.VideoWorkProgressFragment;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 腾讯云视频发布
 */

public class PublishActivity extends BaseActivity implements ITXLivePlayListener, TXUGCPublishTypeDef.ITXVideoPublishListener {
    private static final int ADD_LOCATION = 1;
    /**
     * FROM_CAMERA equals the default of the "from" extra read in initView, so a missing extra is
     * treated as a camera recording, and deleteFile then also removes the source files.
     */
    private static final int FROM_CAMERA = 1;
    private static final int FROM_PICTURE = 2;
    @BindView(R.id.back) ImageView mBack;
    @BindView(R.id.switch_video) ImageView mSwitchVideo;
    @BindView(R.id.location) LinearLayout mLocation;
    @BindView(R.id.challenge) LinearLayout mChallenge;
    @BindView(R.id.editer) ImageView mEditer;
    @BindView(R.id.publish) LinearLayout mPublish;
    @BindView(R.id.content) EditText mContent;
    @BindView(R.id.progress) RoundCornerProgressBar mProgress;
    @BindView(R.id.root) RelativeLayout mRoot;
    @BindView(R.id.play) ImageView mIvPlay;
    @BindView(R.id.video_progress) RoundCornerProgressBar mVideoProgress;
    @BindView(R.id.video_view) TXCloudVideoView mVideoView;
    @BindView(R.id.content_count) TextView mContentCount;

    private TXUGCPublishTypeDef.TXPublishParam mPublishParam;
    private TXUGCPublish mVideoPublish;
    /**
     * Duration taken from the launching intent; it is only passed on to the editor, while the
     * publish length check uses mDuration from the player.
     */
    private int duration;
    /**
     * Path of the video to preview and upload; initView replaces the empty default with the
     * "video" extra, which is null when that extra is absent.
     */
    String video = "";
    private String image = "";

    private int videoFrom;//视频来源
    /**
     * Paths of the recording before editing; deleteFile removes them together with the published
     * files only when videoFrom is FROM_CAMERA.
     */
    private String sourceVideo = "";
    private String sourceImage = "";

    private TXVodPlayer mPlayer;
    /**
     * Length reported by the player's progress events; it stays 0 until the first event arrives,
     * so a publish tapped before playback starts passes the length check.
     */
    private int mDuration;
    /**
     * Kept by onPublishComplete so that uploadVideoInfo can read the video id and URLs from it.
     */
    private TXUGCPublishTypeDef.TXPublishResult mPublishResult;
    private boolean isPublishing;
    /**
     * Set when leaving the screen cancelled an upload, so that onResume publishes again.
     */
    private boolean isPublishPaused;
    /**
     * Signature fetched by getSignature and passed to the uploader together with the file paths.
     */
    private String mPublishSignature;

    private InputMethodManager imm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish;
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        if (intent != null) {
            video = intent.getStringExtra("video");
            duration = intent.getIntExtra("duration", 0);
            image = intent.getStringExtra("image");

            sourceVideo = intent.getStringExtra("sourceVideo");
            sourceImage = intent.getStringExtra("sourceImage");
            videoFrom = intent.getIntExtra("from",1);

            logd("publish === > " + video + "\nimage ===> " + image + "\n时长 ===> " + duration);
            logd("source === > " + sourceVideo + "\nimage ===> " + sourceImage);
        }

        // Registered so that finishAllActivity, called after a successful publish, closes this
        // screen along with the others.
        AppManager.getInstance().addActivity(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        initPlayer();
        initProgress();
        initPublish();
        // Matches the initial isSwitchVideo value of true, which means rotation 0.
        mSwitchVideo.setSelected(true);
    }

    /**
     * Creates the uploader with the application context and makes this activity its listener for
     * progress and completion; the same param object is refilled by every publish call.
     */
    private void initPublish() {
        mVideoPublish = new TXUGCPublish(getApplicationContext());
        mPublishParam = new TXUGCPublishTypeDef.TXPublishParam();
        mVideoPublish.setListener(this);
    }

    @Override
    protected void initListener() {
        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Shows 55 minus the current length, so 12 typed characters display 43.
                mContentCount.setText((55 - (str.length())) + "字");
            }
        });
    }

    private VideoWorkProgressFragment publishDialog;

    /**
     * mProgress starts with a max of 30, but every progress event in onPlayEvent replaces the max
     * with the reported duration. The upload dialog is built once and reused. Its stop button
     * clears isPublishing, dismisses the dialog, resets its progress so the next show starts at 0,
     * and cancels the upload.
     */
    private void initProgress() {
        mProgress.setMax(30);
        mProgress.setProgress(0);
        if (publishDialog == null) {
            publishDialog = new VideoWorkProgressFragment
                    .Builder()
                    .setTitle("正在上传,请稍候...")
                    .create();
            publishDialog.setOnClickStopListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isPublishing = false;
                    publishDialog.dismiss();
                    toast("取消视频上传");
                    publishDialog.setProgress(0);
                    mVideoPublish.canclePublish();
                }
            });
        }
        publishDialog.setProgress(0);
    }


    /**
     * Starts the preview of the video path in the cloud video view; PLAY_EVT_PLAY_END in
     * onPlayEvent starts it again, which loops it.
     */
    private void initPlayer() {
        mPlayer = new TXVodPlayer(this);
        mPlayer.setPlayerView(mVideoView);
        mPlayer.setPlayListener(this);
        mPlayer.startPlay(video);
        mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Backing out deletes the published video and cover, and for camera recordings the source
        // files too, so leaving the screen discards the recording.
        deleteFile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayer.resume();
        // If onPause cancelled an upload, switchPublish runs the whole flow again, including a new
        // signature request.
        if (isPublishPaused) {
            isPublishPaused = false;
            switchPublish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayer.pause();
        // Leaving the screen cancels any upload in progress, because it cannot run unattended;
        // onResume starts it again. onStop and onDestroy repeat the same cancel.
        if (isPublishing) {
            mVideoPublish.canclePublish();
            publishDialog.dismiss();
            isPublishing = false;
            isPublishPaused = true;
        }
    }

    @OnClick({R.id.location, R.id.back, R.id.challenge, R.id.publish, R.id.switch_video, R.id.play,
            R.id.root, R.id.content, R.id.video_view, R.id.editer})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back://返回
                onBackPressed();
                break;
            // The play icon and a tap on the video toggle each other: tapping the video pauses and
            // shows the icon, tapping the icon resumes and hides it.
            case R.id.play://播放
                mPlayer.resume();
                mIvPlay.setVisibility(View.GONE);
                break;
            case R.id.video_view://暂停播放
                mPlayer.pause();
                mIvPlay.setVisibility(View.VISIBLE);
                break;
            case R.id.root://点击空白处隐藏键盘
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                break;
            case R.id.switch_video://切换
                switchChangeVideo();
                break;
            case R.id.location://位置
                switchLocation();
                break;
            case R.id.publish://发布
                switchPublish();
                break;
            case R.id.editer://编辑
                switchEditer();
                break;

        }
    }

    private void switchLocation() {
    }


    /**
     * Refuses a reported length of 11 or more, so 10 passes and 11 is refused. Otherwise
     * isPublishing is set before the asynchronous signature request, so repeated taps while that
     * request is pending start only one publish.
     */
    private void switchPublish() {
        logd("视频发布时长" + mDuration + "秒");
        if (mDuration >= 11) {
            toast("视频不得超过10秒,点击右上角编辑按钮");
        } else {
            //可以发布
            if (!isPublishing) {
                isPublishing = true;
                getSignature();
            }
        }
    }

    /**
     * A non-zero code shows the server message, while HTTP errors, empty bodies and network
     * failures are only logged; each of these clears isPublishing so publish can be tapped again.
     */
    private void getSignature() {
        NetManager.service().getVideoSignature().enqueue(new Callback<NetResponse<String>>() {
            @Override
            public void onResponse(Call<NetResponse<String>> call, Response<NetResponse<String>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    NetResponse<String> result = response.body();
                    if (result.getCode() == 0) {
                        // If onPause or onStop cancelled the publish while the request was
                        // pending, isPublishing is false and the signature is ignored instead of
                        // starting an upload.
                        if (!isPublishing) return;
                        mPublishSignature = result.getData();
                        logd(mPublishSignature);
                        publish();
                    } else {
                        toast(result.getMsg());
                        isPublishing = false;
                    }
                    return;
                }
                //失败
                logd1();
                isPublishing = false;
            }

            @Override
            public void onFailure(Call<NetResponse<String>> call, Throwable t) {
                logd("-2 " + t.toString());
                isPublishing = false;
            }
        });
    }

    /**
     * Shows the upload dialog, fills the shared param and starts the upload, whose progress and
     * result come back through onPublishProgress and onPublishComplete; the preview is paused
     * while the upload runs.
     */
    private void publish() {
        publishDialog.show(getFragmentManager(), "publish_dialog");
        mPublishParam.videoPath = video;
        mPublishParam.coverPath = image;
        mPublishParam.signature = mPublishSignature;
        logd("video = " + video + ",\n image = " + image);
        mVideoPublish.publishVideo(mPublishParam);
        mPlayer.pause();
    }

    /**
     * Opens the editor with the current video, cover and intent duration; this is the editor the
     * over-length toast points the user to.
     */
    private void switchEditer() {
        Intent intent = new Intent(this, VideoEditerActivity2.class);
        intent.putExtra("video", video);
        intent.putExtra("image", image);
        intent.putExtra("duration", duration);
        goToActivity(intent, true);
    }

    /**
     * 切换画面旋转角度
     */
    boolean isSwitchVideo = true;

    /**
     * Toggles the preview between rotation 0 and 270 degrees and mirrors the state in the button's
     * selected state; only the preview turns, because publish() sets no rotation in the param.
     */
    private void switchChangeVideo() {
        isSwitchVideo = !isSwitchVideo;
        mSwitchVideo.setSelected(isSwitchVideo);
        mPlayer.setRenderRotation(isSwitchVideo ? 0 : 270);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mPlayer.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPlayer.pause();
        // After onPause has run, isPublishing is normally already false, so this cancel usually
        // does nothing; unlike onPause it does not set isPublishPaused, so no publish restarts.
        if (isPublishing) {
            mVideoPublish.canclePublish();
            publishDialog.dismiss();
            isPublishing = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped before the video view it renders into is destroyed.
        mPlayer.stopPlay(true);
        if (mVideoView != null) {
            mVideoView.onDestroy();
        }
        //如果正在上传视频,则取消上传
        if (isPublishing) {
            mVideoPublish.canclePublish();
            isPublishing = false;
        }
    }

    /**
     * Each progress event resizes mProgress to the reported duration and sets the played position,
     * so a duration of 8 and a progress of 3 show the bar 3/8 full; the same event keeps mDuration
     * current for the publish length check.
     */
    @Override
    public void onPlayEvent(int i, Bundle bundle) {
        switch (i) {
            case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS:
                mDuration = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION);
                mProgress.setMax(mDuration);
                int playProgress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                mProgress.setProgress(playProgress);
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                mPlayer.startPlay(video);
                break;
            case -2301:
                mPlayer.stopPlay(false);
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    /**
     * 视频上传监听
     */
    @Override
    public void onPublishProgress(long uploadBytes, long totalBytes) {
        // The multiplication is done in long before the cast, so large files do not overflow int;
        // for example, 3,000,000 of 12,000,000 bytes gives 25.
        int progress = (int) (uploadBytes * 100 / totalBytes);
        publishDialog.setProgress(progress);
    }

    @Override
    public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult txPublishResult) {
        // retCode and descMsg are only logged; success is judged by the video id alone, and the
        // dialog stays open until uploadVideoInfo gets a reply.
        logd(txPublishResult.retCode + ", " + txPublishResult.descMsg);
        mPublishResult = txPublishResult;
        // The info is posted to the server only when the upload returned a video id.
        if (TextUtils.isEmpty(txPublishResult.videoId)) {
            isPublishing = false;
            publishDialog.dismiss();
            toast("发布失败");
            return;
        }
        uploadVideoInfo();
        // The local files are kept until the server has accepted the publish, so a failed
        // upload or uploadVideoInfo can be published again.
    }

    //删除本地缓存
    private void deleteFile() {
        File videoFile = new File(video);
        File imageFile = new File(image);
        if (videoFile.exists()) {
            boolean result = videoFile.delete();
            logd("发布的视频删除" + result);
        }
        if (imageFile.exists()) {
            boolean result = imageFile.delete();
            logd("发布的图片删除" + result);
        }
        if(videoFrom == FROM_CAMERA && sourceVideo != null){
            //来源相机  直接录制的
            //删除源文件
            File videoFile1 = new File(sourceVideo);
            File imageFile1 = new File(sourceImage);

            if (videoFile1.exists()) {
                boolean result = videoFile1.delete();
                logd("源视频删除" + result);
            }
            if (imageFile1.exists()) {
                boolean result2 = imageFile1.delete();
                logd("源图片删除" + result2);
            }
        }

    }

    /**
     * 发送到接口
     */
    private void uploadVideoInfo() {
        // Posts the upload result with type 3; the text is trimmed, converted by
        // NetManager.getUnicode and sent only when non-empty. Every response or failure clears
        // isPublishing and closes the dialog. Only code 0 with data true counts as success, which
        // deletes the local files and finishes all tracked activities.
        String content = mContent.getText().toString().trim();
        Map<String, Object> map = new HashMap<>();
        map.put("videoId", mPublishResult.videoId);
        map.put("video", mPublishResult.videoURL);
        map.put("videoImage", mPublishResult.coverURL);
        map.put("type", 3);
        if (!TextUtils.isEmpty(content)) {
            content = NetManager.getUnicode(content);
            map.put("content", content);
        }
        NetManager.service().publishVideo(map).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                isPublishing = false;
                publishDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    NetResponse<Boolean> result = response.body();
                    if (result.getCode() == 0) {
                        Boolean resultBoolean = result.getData();
                        if (resultBoolean) {
                            toast("发布成功");
                            deleteFile();//删除本地缓存
                            AppManager.getInstance().finishAllActivity();
                        } else {
                            toast("发布失败");
                        }
                    } else {
                        toast("发布失败");
                    }
                    return;
                }
                //失败
                logd1();
                toast("发布失败");
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                toast("发布失败");
                isPublishing = false;
                publishDialog.dismiss();
                logd2();
            }
        });
    }
}
