/*
 * Lets the user trim a source video, apply an image filter, add a background track with its own
 * range and volume mix, and then render the result to a new file. The editor object created in
 * initPreview drives both the looping preview and the final generation; each range or setting
 * change is pushed into it and the preview restarts from startPlayTime to endPlayTime. Setup order
 * in initView matters: the editor and the real video duration come first, initProgress sets the
 * shared cutTime format that the music panel also uses, and playback starts last. Generation runs
 * asynchronously, feeds the progress dialog and, on success, saves a cover frame and either posts
 * the result as an event or opens the publish screen. Lifecycle callbacks pause the preview and
 * cancel any generation still running.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.FilterListAdapter;
import com.belrerex.bud708090.adapter.TCVideoEditerAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.business.AppManager;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.utils.FileManager;
import com.belrerex.bud708090.utils.TimeUtils;
import com.belrerex.bud708090.widget.VideoWorkProgressFragment;
import com.jaygoo.widget.RangeSeekBar;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VideoEditerActivity2 extends BaseActivity implements
        TXVideoEditer.TXVideoPreviewListener, BubbleSeekBar.OnProgressChangedListener,
        TXVideoEditer.TXVideoGenerateListener, RangeSeekBar.OnRangeChangedListener {
    /**
     * Request code shared by every launch of SelectBgmActivity; onActivityResult only handles
     * results carrying this code.
     */
    private static final int REQUEST_SELECTE_BGM = 4;
    @BindView(R.id.btn_done)
    TextView mBtnDone;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.video_view)
    TXCloudVideoView mVideoView;
    @BindView(R.id.time_left)
    TextView mTimeLeft;
    @BindView(R.id.time_right)
    TextView mTimeRight;
    @BindView(R.id.cut_progress)
    RangeSeekBar mCutProgress;
    @BindView(R.id.cut_time)
    TextView mCutTime;
    @BindView(R.id.cut_layout)
    LinearLayout mCutLayout;
    @BindView(R.id.filter_rv)
    RecyclerView mFilterRv;
    @BindView(R.id.filter_layout)
    RelativeLayout mFilterLayout;
    @BindView(R.id.bgm_del)
    TextView mBgmDel;
    @BindView(R.id.bgm_layout)
    RelativeLayout mBgmLayout;
    @BindView(R.id.play)
    ImageView mPlay;
    @BindView(R.id.rb_1)
    ImageView mRb1;
    @BindView(R.id.rb_2)
    ImageView mRb2;
    @BindView(R.id.rb_3)
    ImageView mRb3;
    @BindView(R.id.iv_speed)
    ImageView mIvSpeed;
    private FilterListAdapter mFilterListAdapter;
    @BindView(R.id.bgm_cut_layout)
    LinearLayout mBgmCutLayout;
    @BindView(R.id.progress_bgm_vol)
    BubbleSeekBar mProgressBgmVol;
    @BindView(R.id.cut_bgm_progress)
    RangeSeekBar mCutBgmProgress;
    @BindView(R.id.bgm_name)
    TextView mBgmName;
    @BindView(R.id.cut_bgm_time)
    TextView mCutBgmTime;

    /**
     * Start and end of the chosen video cut, in milliseconds; the preview loops over this range
     * and generation cuts to it.
     */
    long startPlayTime;
    long endPlayTime;
    /**
     * Format string with two placeholders (start, end), loaded in initProgress and reused for both
     * the video and the music range labels, so it must be set before any label is formatted.
     */
    private String cutTime;
    /**
     * True from the moment generateVideo is called until it completes, fails or is cancelled; the
     * pause, stop and destroy callbacks use it to decide whether to cancel.
     */
    private boolean isStartGenerate;
    private long duration;
    private TCVideoEditerAdapter mAdapter;
    private VideoWorkProgressFragment mWorkProgressDialog;
    private TXVideoEditer mTxVideoEditer;
    private int videoFrom;
    private TXVideoInfoReader mTxVideoInfoReader;
    private String sourceVideoPath;
    private String sourceImagePath;
    private int mRet;
    private String mVideoOutputPath;
    /**
     * Slider scale of the video cut bar, captured once in initProgress; onRangeChanged divides by
     * it for both range bars.
     */
    private float maxProgress;
    private TXVideoEditConstants.TXVideoInfo mVideoFileInfo;
    /**
     * Values of the "from" intent extra: FROM_CAMERA enables deleting the source files on back,
     * FROM_COVER makes completion close every tracked screen and post an event instead of opening
     * the publish screen.
     */
    private final static int FROM_CAMERA = 1, FROM_PICTURE = 2, FROM_COVER = 3;
    private static final int SELECTE_SERVICE_BGM = 3;
    private static final int SPEED_NORMAL = 1, SPEED_FAST = 2;
    private int speed = 1;
    private ArrayList<FileManager.Song> mAllSongs = new ArrayList<>();
    /**
     * Chooses the output size in switchComplete; -1 and 2 both render at 720p.
     */
    private int mVideoResolution = -1;
    private String bgmUrl = null;
    private boolean needStopPlay = false;
    /**
     * 选择背景音乐**
     */
    long bgmStartTime;
    /**
     * Cut range of the music, in milliseconds, mapped from the music range bar over bgmDuration.
     */
    long bgmEndTime;
    /**
     * Music and video volumes start at an even mix; onProgressChanged keeps their sum at 1.
     */
    float bgmVol = 0.5f;
    float videoVol = 0.5f;
    private long bgmDuration;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editer2;
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        // Without a launch intent there is no source path, so the screen closes straight away.
        if (intent == null) {
            toast("视频不存在或者已经损坏");
            finish();
        } else {
            // Registers with the app-wide activity list so a cover-originated edit can later close
            // all screens at once.
            AppManager.getInstance().addActivity(this);
            sourceVideoPath = intent.getStringExtra("video");
            sourceImagePath = intent.getStringExtra("image");
            duration = intent.getLongExtra("duration", 0);
            videoFrom = intent.getIntExtra("from", -1);
            startPlayTime = 0;
            //滤镜
            mFilterLayout.setVisibility(View.GONE);
            //配乐
            mBgmLayout.setVisibility(View.GONE);
            mRb1.setSelected(true);
            mRb2.setSelected(false);
            mRb3.setSelected(false);
            // Provisional end from the intent duration; initData replaces it with the duration
            // read from the file, and initProgress then caps it at 10 seconds.
            endPlayTime = duration;
            initPreview();
            initData();
            initProgress();
            initFilter();
            initBGM();
            // Starts the looping preview only after the editor, duration, cut bar and music panel
            // are all set up.
            mTxVideoEditer.startPlayFromTime(startPlayTime, endPlayTime);
        }
    }

    private void initBGM() {
        mCutBgmProgress.setOnRangeChangedListener(this);
        mProgressBgmVol.setOnProgressChangedListener(this);
        // Needs cutTime, which is why initBGM runs after initProgress.
        refreshBGMData();
    }

    private void refreshBGMData() {
        // Resets the music range to its full width and clears the selected track, so the range bar
        // maps onto a zero duration until a new track is chosen.
        mCutBgmProgress.setValue(0, mCutBgmProgress.getMax());
        mBgmName.setText("选择背景音乐");
        bgmDuration = 0;
        bgmUrl = null;
        String result = String.format(cutTime, TimeUtils.getTimeOfMS(0),
                TimeUtils.getTimeOfMS(0));
        mCutBgmTime.setText(result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; cancelled or other results fall through to the base class
        // untouched.
        if (-1 == resultCode) {
            if (requestCode == REQUEST_SELECTE_BGM) {
                if (data == null) {
                    return;
                }
                setBgm(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the chosen track and plays it from 0 to its full duration. If the editor rejects the
     * file (non-zero return) the track is cleared again through switchDelBgm, so the panel never
     * shows a track the editor did not accept.
     */
    private void setBgm(Intent data) {
        bgmUrl = data.getStringExtra("bgm");
        String name = data.getStringExtra("name");
        bgmEndTime = data.getLongExtra("duration", 0);
        bgmDuration = bgmEndTime;
        mBgmName.setText(name + "  " + TimeUtils.getTimeOfMS(bgmEndTime));
        logd("bgmurl" + bgmUrl + ",\n duration = " + bgmEndTime);
        int result = mTxVideoEditer.setBGM(bgmUrl);
        if (result != 0) {
            toast("不支持的音频格式");
            switchDelBgm();
        } else {
            bgmStartTime = 0;
            mTxVideoEditer.setBGMStartTime(bgmStartTime, bgmEndTime);
            // Restarting the preview makes the new track audible at once, over the current video
            // cut.
            mTxVideoEditer.startPlayFromTime(startPlayTime, endPlayTime);
            // Reapplies the current volume mix, since a new track otherwise would not pick up the
            // slider position.
            mTxVideoEditer.setBGMVolume(bgmVol);
            mTxVideoEditer.setVideoVolume(videoVol);
        }
    }

    private void initFilter() {
        ArrayList<Integer> filterIDList = new ArrayList<>();
        filterIDList.add(R.mipmap.orginal);
        filterIDList.add(R.mipmap.langman);
        filterIDList.add(R.mipmap.qingxin);
        filterIDList.add(R.mipmap.weimei);
        filterIDList.add(R.mipmap.fennen);
        filterIDList.add(R.mipmap.huaijiu);
        filterIDList.add(R.mipmap.landiao);
        filterIDList.add(R.mipmap.qingliang);
        filterIDList.add(R.mipmap.rixi);
        mFilterRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mFilterListAdapter = new FilterListAdapter(this, filterIDList);
        mFilterRv.setAdapter(mFilterListAdapter);
        mFilterListAdapter.setOnFilterChangeListener(new FilterListAdapter.OnFilterChangeListener() {
            @Override
            public void onChange(int id) {
                // The adapter reports only an index; it is turned into a lookup bitmap and handed
                // to the editor on each change.
                Bitmap filterBitmap = getFilterBitmap(id);
                mTxVideoEditer.setFilter(filterBitmap);
            }
        });
    }

    /**
     * Maps a filter index to its lookup image: 1 to 8 each decode one resource, while 0 or any
     * other value returns null, which is passed to setFilter as is.
     */
    private Bitmap getFilterBitmap(int id) {
        Bitmap bmp = null;
        switch (id) {
            case 1:
                bmp = decodeResource(getResources(), R.mipmap.filter_langman);
                break;
            case 2:
                bmp = decodeResource(getResources(), R.mipmap.filter_qingxin);
                break;
            case 3:
                bmp = decodeResource(getResources(), R.mipmap.filter_weimei);
                break;
            case 4:
                bmp = decodeResource(getResources(), R.mipmap.filter_fennen);
                break;
            case 5:
                bmp = decodeResource(getResources(), R.mipmap.filter_huaijiu);
                break;
            case 6:
                bmp = decodeResource(getResources(), R.mipmap.filter_landiao);
                break;
            case 7:
                bmp = decodeResource(getResources(), R.mipmap.filter_qingliang);
                break;
            case 8:
                bmp = decodeResource(getResources(), R.mipmap.filter_rixi);
                break;
        }
        return bmp;
    }

    /**
     * Reads the resource's own density into a TypedValue and decodes at that same density, so the
     * bitmap keeps its stored pixel size instead of being scaled to the screen density.
     */
    private static Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        resources.openRawResource(id, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, id, opts);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }


    /**
     * Reads the real duration from the file itself and makes it the authority for duration and
     * endPlayTime, replacing the intent value.
     */
    private void initData() {
        mAdapter = new TCVideoEditerAdapter(this);
        if (mTxVideoInfoReader == null)
            mTxVideoInfoReader = TXVideoInfoReader.getInstance();
        mVideoFileInfo = mTxVideoInfoReader.getVideoFileInfo(sourceVideoPath);
        duration = mVideoFileInfo.duration;
        endPlayTime = mVideoFileInfo.duration;
        mTimeRight.setText(TimeUtils.getTimeOfMS(duration));
    }

    /**
     * Places the cut bar so the first selection is at most 10 seconds. For example, a 40000 ms
     * video on a 100-step bar gets thumbs at 0 and 25, with endPlayTime 10000; a 6000 ms video
     * gets the full bar and endPlayTime 6000.
     */
    private void initProgress() {
        maxProgress = mCutProgress.getMax();
        if (duration <= 10 * 1000) {
            mCutProgress.setValue(0, maxProgress);
            endPlayTime = duration;
        } else {
            mCutProgress.setValue(0, (10 * 1000f / duration) * maxProgress);
            endPlayTime = 10 * 1000;
        }
        mCutProgress.setOnRangeChangedListener(this);
        cutTime = getResources().getString(R.string.cut_time);
        String result = String.format(cutTime, TimeUtils.getTimeOfMS(startPlayTime),
                TimeUtils.getTimeOfMS(endPlayTime));
        mCutTime.setText(result);
        // The progress dialog is built once and reused for every generation.
        if (mWorkProgressDialog == null) {
            mWorkProgressDialog = new VideoWorkProgressFragment
                    .Builder()
                    .setTitle("正在编辑生成,请稍候...")
                    .create();
            // The stop button cancels rendering, re-enables the editing controls and resumes the
            // preview over the current cut.
            mWorkProgressDialog.setOnClickStopListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWorkProgressDialog.dismiss();
                    toast("取消视频生成");
                    mWorkProgressDialog.setProgress(0);
                    if (mTxVideoEditer != null) {
                        isStartGenerate = false;
                        mTxVideoEditer.cancel();//取消视频生成
                        setViewEnable(isStartGenerate);
                        mTxVideoEditer.startPlayFromTime(startPlayTime, endPlayTime);
                    }
                }
            });
        }
        mWorkProgressDialog.setProgress(0);

    }


    /**
     * Creates the editor once, binds it to the preview view and loads the source file; the return
     * code of setVideoPath decides whether the screen can continue.
     */
    private void initPreview() {
        if (mTxVideoEditer == null)
            mTxVideoEditer = new TXVideoEditer(this);
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.videoView = mVideoView;
        param.renderMode = TXVideoEditConstants.PREVIEW_RENDER_MODE_FILL_EDGE;
        mRet = mTxVideoEditer.setVideoPath(sourceVideoPath);
        mTxVideoEditer.initWithPreview(param);
        // -1001 / -1003: 不支持的视频或音频格式, -1002: 分辨率过高
        if (mRet == -1001 || mRet == -1003) {
            toast("本机型暂不支持此视频格式");
            finish();
        } else if (mRet == -1002) {
            toast("视频分辨率太高，需要进行转码，否则可能造成卡顿或音画不同步");
            finish();
        } else {
            // The preview listener is attached only for a usable file, so onPreviewProgress and
            // onPreviewFinished fire only then.
            mTxVideoEditer.setTXVideoPreviewListener(this);
            mTimeRight.setText(TimeUtils.getTimeOfMS(duration));
        }
    }

    /**
     * One handler for all bound buttons, dispatched on view id.
     */
    @OnClick({R.id.back, R.id.btn_done, R.id.rb_1, R.id.rb_2,
            R.id.rb_3, R.id.bgm_name, R.id.bgm_del, R.id.cut_bgm_progress
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // For a freshly recorded video the user chooses whether to delete it: confirm
                // deletes the source files and closes, cancel closes and keeps them. Both paths
                // call finish directly, so onBackPressed's own deletion does not run.
                if (videoFrom == FROM_CAMERA) {
                    AlertDialog dialog = new AlertDialog
                            .Builder(this)
                            .setTitle("提示")
                            .setMessage("是否删除刚刚拍摄的视频?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteFile();
                                    finish();
                                    overridePendingTransition(R.anim.anim_slide_forword_enter_backpress,
                                            R.anim.anim_slide_forword_exit_backpress);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    overridePendingTransition(R.anim.anim_slide_forword_enter_backpress,
                                            R.anim.anim_slide_forword_exit_backpress);
                                }
                            }).create();
                    dialog.show();
                    // Button colours are set after show() because the dialog's buttons exist only
                    // once it has been shown.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FED501"));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FED501"));
                } else {
                    // For other sources onBackPressed leaves the files in place.
                    onBackPressed();
                }
                break;
            //截取
            case R.id.rb_1:
                // The three tabs are exclusive: exactly one of the cut, filter and music panels is
                // visible and its icon selected.
                if (!mRb1.isSelected()) {
                    mCutLayout.setVisibility(View.VISIBLE);
                    mFilterLayout.setVisibility(View.GONE);
                    mBgmLayout.setVisibility(View.GONE);
                    mRb1.setSelected(true);
                    mRb2.setSelected(false);
                    mRb3.setSelected(false);
                }
                break;
            //滤镜
            case R.id.rb_2:
                if (!mRb2.isSelected()) {
                    mCutLayout.setVisibility(View.GONE);
                    mFilterLayout.setVisibility(View.VISIBLE);
                    mBgmLayout.setVisibility(View.GONE);
                    mRb1.setSelected(false);
                    mRb2.setSelected(true);
                    mRb3.setSelected(false);
                }
                break;
            case R.id.rb_3:
                if (!mRb3.isSelected()) {
                    mCutLayout.setVisibility(View.GONE);
                    mFilterLayout.setVisibility(View.GONE);
                    mBgmLayout.setVisibility(View.VISIBLE);
                    mRb1.setSelected(false);
                    mRb2.setSelected(false);
                    mRb3.setSelected(true);
                }
                if (mBgmCutLayout.getVisibility() != View.VISIBLE) {
                    mBgmCutLayout.setVisibility(View.VISIBLE);
                }
                // Opening the music tab with no track chosen goes straight to the track picker.
                if (TextUtils.isEmpty(bgmUrl)) {
                    Intent intent = new Intent(this, SelectBgmActivity.class);
                    startActivityForResult(intent, REQUEST_SELECTE_BGM);
                    overridePendingTransition(R.anim.anim_panning_enter,
                            R.anim.anim_panning_exit);
                }
                break;
            case R.id.btn_done:
                switchComplete();
                break;
            case R.id.bgm_name:
                //暂停视频播放, 并选择背景音乐
                mTxVideoEditer.pausePlay();
                Intent intent = new Intent(this, SelectBgmActivity.class);
                startActivityForResult(intent, REQUEST_SELECTE_BGM);
                overridePendingTransition(R.anim.anim_panning_enter,
                        R.anim.anim_panning_exit);
                break;
            case R.id.bgm_del:
                switchDelBgm();
                break;
        }
    }

    /**
     * Validates the cut, shows the blocking progress dialog, stops the preview, and starts
     * rendering the cut to a new file in the app's private files directory.
     */
    private void switchComplete() {

        // Allows 50 ms of slack over 10 seconds for slider rounding: a 10040 ms cut passes, a
        // 10060 ms cut is rejected.
        if ((endPlayTime - startPlayTime) > 10 * 1000 + 50) {
            toast("请剪裁视频到10秒内");
            return;
        }
        mWorkProgressDialog.setProgress(0);
        mWorkProgressDialog.setCancelable(false);
        mWorkProgressDialog.setMsg("正在处理...");
        mWorkProgressDialog.show(getFragmentManager(), "progress_dialog");
        // Preview is stopped before generation starts; it restarts only on cancel or via onResume.
        mTxVideoEditer.stopPlay();
        logd("剪裁长短 startPlayTime = " + startPlayTime + ", endPlayTime = " + endPlayTime + ", 时长" + (endPlayTime - startPlayTime));
        mTxVideoEditer.setCutFromTime(startPlayTime, endPlayTime);
        String outputPath = getFilesDir().getAbsolutePath();
        File outputFolder = new File(outputPath);
        if (!outputFolder.exists()) {
            outputFolder.mkdirs();
        }
        String current = String.valueOf(System.currentTimeMillis() / 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // Whole seconds with "000" appended give a millisecond time rounded down to the second,
        // formatted as e.g. 20240101_120000 in the file name.
        String time = sdf.format(new Date(Long.valueOf(current + "000")));
        // File name is "bp", the stored user id (0 if none), an underscore and the timestamp, with
        // an .mp4 extension.
        String saveFileName = String.format("bp" + getSP("userId", 0) + "_%s.mp4", time);
        mVideoOutputPath = outputFolder + "/" + saveFileName;

        // Registers this activity for onGenerateProgress and onGenerateComplete before rendering
        // begins.
        mTxVideoEditer.setVideoGenerateListener(this);
        isStartGenerate = true;
        if (mVideoResolution == -1) {
            mTxVideoEditer.generateVideo(TXVideoEditConstants.VIDEO_COMPRESSED_720P, mVideoOutputPath);
        } else if (mVideoResolution == 0) {
            mTxVideoEditer.generateVideo(TXVideoEditConstants.VIDEO_COMPRESSED_480P, mVideoOutputPath);
        } else if (mVideoResolution == 1) {
            mTxVideoEditer.generateVideo(TXVideoEditConstants.VIDEO_COMPRESSED_540P, mVideoOutputPath);
        } else if (mVideoResolution == 2) {
            mTxVideoEditer.generateVideo(TXVideoEditConstants.VIDEO_COMPRESSED_720P, mVideoOutputPath);
        }
        setViewEnable(isStartGenerate);

    }

    /**
     * Disables the editing panels and the done button while rendering and re-enables them
     * otherwise; every path that clears isStartGenerate calls this.
     */
    private void setViewEnable(boolean isStartGenerate) {
        boolean enable = isStartGenerate ? false : true;
        mFilterLayout.setEnabled(enable);
        mCutLayout.setEnabled(enable);
        mBgmCutLayout.setEnabled(enable);
        mBtnDone.setEnabled(enable);
    }

    private void switchDelBgm() {
        // Clears the track in the editor first, then resets the panel state and labels.
        mTxVideoEditer.setBGM(null);
        refreshBGMData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guards against a resume before initPreview has created the editor; restarts the preview
        // over the current cut.
        if (mTxVideoEditer != null) {
            mTxVideoEditer.startPlayFromTime(startPlayTime, endPlayTime);
        }
    }

    @Override
    public void onBackPressed() {
        // The base call finishes the screen first; for a camera source the recorded video and
        // image are then deleted.
        super.onBackPressed();
        if (FROM_CAMERA == videoFrom) {
            deleteFile();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground pauses the preview and abandons any render in progress, since
        // generation cannot continue once the screen is hidden.
        mTxVideoEditer.pausePlay();
        if (isStartGenerate) {
            mTxVideoEditer.cancel();
            isStartGenerate = false;
            setViewEnable(isStartGenerate);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes the preview paused in onPause or onStop when the screen comes back from the
        // background.
        mTxVideoEditer.resumePlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mTxVideoEditer.pausePlay();
        if (isStartGenerate) {
            mTxVideoEditer.cancel();
            isStartGenerate = false;
            setViewEnable(isStartGenerate);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoView != null)
            mVideoView.onDestroy();
        // Stops the preview after the view has been released, and cancels rendering still running
        // at teardown.
        mTxVideoEditer.stopPlay();
        if (isStartGenerate) {
            mTxVideoEditer.cancel();
            isStartGenerate = false;
            setViewEnable(isStartGenerate);
        }
    }

    @Override
    public void onPreviewProgress(int progress) {
        // Progress is divided by 1000 before being formatted as milliseconds for the elapsed-time
        // label.
        mTimeLeft.setText(TimeUtils.getTimeOfMS(progress / 1000));
    }

    @Override
    public void onPreviewFinished() {
        // Loops the preview by restarting it over the current cut each time it reaches the end.
        mTxVideoEditer.startPlayFromTime(startPlayTime, endPlayTime);
    }


    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        switch (bubbleSeekBar.getId()) {
            case R.id.progress_bgm_vol:
                bgmVol = progressFloat;
                videoVol = 1 - bgmVol;
                changeBgmVol();
                break;
        }
    }


    private void changeBgmVol() {
        mTxVideoEditer.setBGMVolume(bgmVol);
        mTxVideoEditer.setVideoVolume(videoVol);
    }

    private void cutBgmTime() {
        String result = String.format(cutTime, TimeUtils.getTimeOfMS(bgmStartTime),
                TimeUtils.getTimeOfMS(bgmEndTime));
        mCutBgmTime.setText(result);
    }

    private void cutVideoTime() {
        String result = String.format(cutTime, TimeUtils.getTimeOfMS(startPlayTime),
                TimeUtils.getTimeOfMS(endPlayTime));
        mCutTime.setText(result);
    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }


    @Override
    public void onGenerateProgress(float progress) {
        // Converts the fraction reported by the editor into a percentage: 0.42 becomes 42.
        int prog = (int) (progress * 100);
        mWorkProgressDialog.setProgress(prog);
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        if (result.retCode == TXVideoEditConstants.GENERATE_RESULT_OK) {
            File file = new File(mVideoOutputPath);
            if (!file.exists()) {
                toast("视频文件不存在");
            } else {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(mVideoOutputPath);
                TXVideoEditConstants.TXVideoInfo info =
                        mTxVideoInfoReader.getVideoFileInfo(mVideoOutputPath);
                long duration = info.duration;
                logd("onGenerateComplete: 剪裁完成视频时长 = " + duration);
                // With no time argument the retriever picks a representative frame, used as the
                // cover image.
                Bitmap bitmap = media.getFrameAtTime();
                String imageName = "";
                // The cover takes the video's file name without its extension, e.g.
                // bp7_20240101_120000.mp4 becomes bp7_20240101_120000.jpg in the same directory.
                if (file.getName().lastIndexOf(".") != -1) {
                    imageName = file.getName().substring(0, file.getName().lastIndexOf("."));
                }
                String imagePath = getFilesDir().getAbsolutePath() + File.separator + imageName + ".jpg";
                try {
                    File imageFile = FileManager.saveBitmapToJPG(bitmap, new File(imagePath));
                    // The duration passed on is the length of the selected cut, replacing the
                    // value read from the output file.
                    duration = endPlayTime - startPlayTime;
                    //如果是从封面跳转过来的, 完成后直接关闭
                    if (videoFrom == FROM_COVER) {
                        //关闭所有页面
                        AppManager.getInstance().finishAllActivity();
                        //通过事件传递新视频数据
                        Map<String, Object> map = new HashMap<>();
                        map.put("video", mVideoOutputPath);
                        map.put("image", imageFile.getAbsolutePath());
                        map.put("sourceVideo", sourceVideoPath);
                        map.put("sourceImage", sourceImagePath);
                        // Event code 33 carries the new video, cover and original source paths to
                        // whichever screen handles it after all tracked screens are closed.
                        EventBus.getDefault().post(new MyEvent(33, map));
                    } else {
                        //保存成功就直接跳转到发布页面
                        Intent intent = new Intent(this, PublishActivity.class);
                        intent.putExtra("video", mVideoOutputPath);
                        intent.putExtra("image", imageFile.getAbsolutePath());
                        intent.putExtra("sourceVideo", sourceVideoPath);
                        intent.putExtra("sourceImage", sourceImagePath);
                        intent.putExtra("duration", duration);
                        intent.putExtra("from", videoFrom);
                        // Other sources go to the publish screen with the paths, cut length and
                        // original source type.
                        goToActivity(intent, false);
                    }
                    // The cover bitmap is released only after it has been written to disk.
                    bitmap.recycle();
                    mWorkProgressDialog.dismiss();
                    isStartGenerate = false;
                    setViewEnable(isStartGenerate);
                } catch (IOException e) {
                    e.printStackTrace();
                    toast("缩略图生成失败");
                    logd("图片解析失败" + e.toString());
                    isStartGenerate = false;
                    setViewEnable(isStartGenerate);
                }
            }
        } else {
            toast(result.descMsg);
            isStartGenerate = false;
            setViewEnable(isStartGenerate);
        }
    }

    /**
     * Deletes the original video and image only if they exist; each result is logged, not reported
     * to the user.
     */
    private void deleteFile() {
        File videoFile = new File(sourceVideoPath);
        File imageFile = new File(sourceImagePath);
        if (videoFile.exists()) {
            boolean delete = videoFile.delete();
            logd("本地视频删除" + delete);
        }
        if (imageFile.exists()) {
            boolean delete = imageFile.delete();
            logd("本地图片删除" + delete);
        }
    }

    @Override
    public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
        switch (view.getId()) {
            case R.id.cut_progress:
                startPlayTime = (long) (duration * (min / maxProgress));
                endPlayTime = (long) (duration * (max / maxProgress));
                cutVideoTime();
                break;
            case R.id.cut_bgm_progress:
                bgmStartTime = (long) (bgmDuration * (min / maxProgress));
                bgmEndTime = (long) (bgmDuration * (max / maxProgress));
                cutBgmTime();
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    /**
     * Range changes only update labels while dragging; the editor is updated and the preview
     * restarted once the thumb is released.
     */
    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
        switch (view.getId()) {
            case R.id.cut_progress:
                mTxVideoEditer.startPlayFromTime(startPlayTime, endPlayTime);
                break;
            case R.id.cut_bgm_progress:
                // The new music range is applied before the preview restarts, so the restarted
                // preview already uses it.
                mTxVideoEditer.setBGMStartTime(bgmStartTime, bgmEndTime);
                mTxVideoEditer.startPlayFromTime(startPlayTime, endPlayTime);
                break;
        }
    }

}
