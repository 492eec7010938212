/*
 * Full-screen player for a video whose address comes in the "video_url" extra, using a TXVodPlayer
 * drawn into a TXCloudVideoView. The player is created and attached to the view before the address
 * is read and playback starts. It loops by seeking back to the start whenever playback ends.
 * Lifecycle callbacks pause it when the screen is hidden, restart it from the beginning when the
 * screen returns, and stop it on destroy.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class FullScreenVideoActivity extends BaseActivity implements ITXLivePlayListener{

    @BindView(R.id.video_view)
    TXCloudVideoView mVideoView;
    @BindView(R.id.back)
    ImageView mBack;
    private String mVideoUrl;
    private TXVodPlayer mPlayer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fullscreen_video;
    }

    @Override
    protected void initView() {
        super.initView();
        // Order matters here: play in initData uses mPlayer, so the player must be built first.
        initPlayer();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if(intent == null){
            toast("视频出错或者不存在");
            onBackPressed();
        }else{
            mVideoUrl = intent.getStringExtra("video_url");
            logd("mVideoUrl = " + mVideoUrl);
            play();
        }
    }

    private void play() {
        mPlayer.startPlay(mVideoUrl);
    }

    private void initPlayer() {
        mPlayer = new TXVodPlayer(this);
        mPlayer.setPlayListener(this);
        mPlayer.setPlayerView(mVideoView);
        mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
    }

    @Override
    protected void animation() {
        overridePendingTransition(R.anim.anim_fade_forword_enter_backpress, R.anim.anim_fade_forword_exit_backpress);
    }

    @OnClick({R.id.close, R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        switch (event) {
            case TXLiveConstants.PLAY_EVT_PLAY_END://视频播放完毕
                // Seeking to zero and resuming on the end event makes the video repeat with no
                // limit.
                mPlayer.seek(0);
                mPlayer.resume();
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlayer != null) {
            // Returning to the screen always restarts the video from the beginning rather than
            // from where it was paused.
            mPlayer.seek(0);
            mPlayer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            // Stops playback when the screen goes away. The null check covers a destroy that
            // happens before initView has created the player.
            mPlayer.stopPlay(true);
        }
    }

}
