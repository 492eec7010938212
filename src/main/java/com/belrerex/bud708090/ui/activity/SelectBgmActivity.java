/*
 * Lets the user pick background music from two pager tabs, previews each pick through the
 * TXUGCRecord instance, and returns the choice to the caller. A selection arrives through
 * setServiceBGMUrl or setLocalBGMUrl. Each one starts playback from time 0, stores the name, path
 * and duration, and tells the other tab's fragment to clear its selection, so only one track stays
 * picked. Confirm returns the stored values as a RESULT_OK intent. Pausing stops the music and
 * backs out, and destroy releases the recorder's BGM.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.MineFragmentAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.MusicBean;
import com.belrerex.bud708090.ui.fragment.LocalBgmFragment;
import com.belrerex.bud708090.ui.fragment.ServiceBgmFragment;
import com.belrerex.bud708090.utils.FileManager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.tencent.ugc.TXUGCRecord;

import java.util.ArrayList;
import java.util.List;

public class SelectBgmActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    SmartTabLayout mTabLayout;
    @BindView(R.id.back)
    TextView mBack;
    @BindView(R.id.comfirm)
    TextView mComfirm;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Fetched lazily on the first selection, so it stays null if no track is picked; onPause and
     * onDestroy check for that.
     */
    private TXUGCRecord mTXCameraRecord;
    private List<BaseFragment> mFragments;
    private List<String> mTab_titles;
    private MineFragmentAdapter mAdapter;
    private ServiceBgmFragment serviceBgmFragment;
    private LocalBgmFragment localBgmFragment;

    /**
     * Stays empty until a track is chosen; switchComfirm treats an empty path as "nothing
     * selected".
     */
    private String bgmUrl;
    private String bgmName;
    /**
     * Set from getMusicDuration(url) for a service pick and from song.getDuration() for a local
     * pick.
     */
    private long bgmDuration;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_bgm;
    }

    @Override
    protected void animation() {
        overridePendingTransition(R.anim.anim_panning_enter_backpress, R.anim.anim_panning_exit_backpress);
    }

    @Override
    protected void initView() {
        super.initView();

        initFragment();

        mAdapter = new MineFragmentAdapter(getSupportFragmentManager());
        mAdapter.setFragments(mFragments, mTab_titles);
        mViewPager.setAdapter(mAdapter);

        // Bound after setAdapter, so the tab strip can read the titles from the adapter.
        mTabLayout.setViewPager(mViewPager);

    }

    /**
     * Each title is added in the same branch as its fragment, so index i of mFragments and
     * mTab_titles always names the same page.
     */
    private void initFragment() {

        mFragments = new ArrayList<>();
        mTab_titles = new ArrayList<>();


        if (serviceBgmFragment == null) {
            serviceBgmFragment = new ServiceBgmFragment();
            mFragments.add(serviceBgmFragment);
            mTab_titles.add("热门歌曲");
        }

        if (localBgmFragment == null) {
            localBgmFragment = new LocalBgmFragment();
            mFragments.add(localBgmFragment);
            mTab_titles.add("本地歌曲");
        }
    }

    @OnClick({R.id.back, R.id.comfirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.comfirm:

                switchComfirm();

                break;
            default:
                break;
        }
    }

    private void switchComfirm() {

        // Only the path is checked; name and duration are sent as stored.
        if (TextUtils.isEmpty(bgmUrl)) {
            toast("请选择一首音乐~");
        } else {
            Intent intent = new Intent();
            intent.putExtra("name",bgmName);
            intent.putExtra("bgm", bgmUrl);
            intent.putExtra("duration", bgmDuration);
            // The result is set before onBackPressed, so it is already attached when the activity
            // leaves.
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }

    /**
     * For a service track the recorder is asked for the duration twice: once to bound playback and
     * once to store it.
     */
    public void setServiceBGMUrl(String url, MusicBean bean) {

        if (mTXCameraRecord == null) {
            mTXCameraRecord = TXUGCRecord.getInstance(this);
        }

        mTXCameraRecord.setBGM(url);
        mTXCameraRecord.setRecordSpeed(2);
        mTXCameraRecord.playBGMFromTime(0, mTXCameraRecord.getMusicDuration(url));

        bgmName = bean.getMusicName();
        bgmUrl = url;
        bgmDuration = mTXCameraRecord.getMusicDuration(bgmUrl);

        // localBgmFragment is assigned in initFragment, so this relies on initView having run
        // first.
        localBgmFragment.clearLocalBGM();

    }

    /**
     * For a local track the duration comes from the Song record rather than from the recorder.
     */
    public void setLocalBGMUrl(String url, FileManager.Song song) {


        if (mTXCameraRecord == null) {
            mTXCameraRecord = TXUGCRecord.getInstance(this);
        }

        mTXCameraRecord.setBGM(url);
        mTXCameraRecord.setRecordSpeed(2);
        mTXCameraRecord.playBGMFromTime(0, song.getDuration());

        bgmName = song.getFileName();
        bgmUrl = url;
        bgmDuration = song.getDuration();

        // Clearing the service tab keeps only the local pick marked.
        serviceBgmFragment.clearServiceBGM();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The music is paused before onBackPressed, so leaving the foreground both silences the
        // preview and backs out of the screen.
        if (mTXCameraRecord != null) {
            mTXCameraRecord.pauseBGM();
        }

        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The BGM path is cleared before stopping, and the reference is dropped, so any later use
        // would call getInstance again.
        if (mTXCameraRecord != null) {
            mTXCameraRecord.setBGM(null);
            mTXCameraRecord.stopBGM();
            mTXCameraRecord = null;
        }
    }
}
