/*
 * Plays the "video" extra in a TXVodPlayer drawn into a TXCloudVideoView, loops it on end and
 * mirrors playback progress in a progress bar. A missing intent or an empty extra shows a toast
 * and finishes without creating the player. The player is paused in onStop, resumed in onRestart
 * and stopped in onDestroy.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 视频预览
 */
public class PreviewVideoActivity extends BaseActivity implements ITXLivePlayListener {


    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.video_view)
    TXCloudVideoView mVideoView;
    @BindView(R.id.progress)
    RoundCornerProgressBar mProgress;
    private String video;
    private TXVodPlayer mPlayer;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_video;
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        if (intent == null) {
            toast("视频已经损坏,无法预览");
            finish();
        } else {
            video = intent.getStringExtra("video");
            if (TextUtils.isEmpty(video)) {
                toast("视频已经损坏,无法预览");
                finish();
            } else {
                initPreview();
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initPreview() {
        mPlayer = new TXVodPlayer(this);
        // The view and the listener are attached before startPlay, so events from the start of
        // playback reach onPlayEvent.
        mPlayer.setPlayerView(mVideoView);
        mPlayer.setPlayListener(this);
        mPlayer.startPlay(video);
        mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
    }


    @Override
    public void onPlayEvent(int i, Bundle bundle) {
        switch (i) {
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                // Restarting the same source when playback ends makes the preview loop.
                mPlayer.startPlay(video);
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS:
                // The bar's maximum is the duration and its value is the current position, so a
                // duration of 30 with progress 12 fills 12/30 of the bar.
                int duration = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION);
                mProgress.setMax(duration);
                int progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                mProgress.setProgress(progress);
                break;
            case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
                mPlayer.stopPlay(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes the playback that onStop paused when the user returns to this screen.
        mPlayer.resume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        mPlayer.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the player is only created when a video was passed in
        if (mPlayer != null) {
            mPlayer.stopPlay(true);
        }
        if (mVideoView != null) {
            // Releases the video view's rendering resources after the player has stopped.
            mVideoView.onDestroy();
        }
    }
}
