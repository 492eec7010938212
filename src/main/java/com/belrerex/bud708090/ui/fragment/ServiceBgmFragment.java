/*
 * Shows the server's background-music catalogue as a paged vertical list and lets the user
 * download or play its entries. initView creates the presenter and asks for the first page, and
 * the presenter answers through the BGMView callbacks, which replace or extend mDataList and the
 * adapter. Scrolling to the end while another page exists asks for mNextPage. Downloads run in
 * DownMusicService, started by intent, which reports back through a static listener registered in
 * initListener and removed in onDestroy. Those reports are moved to the main thread before they
 * touch the adapter, and playback hands the local file path to the hosting SelectBgmActivity.
 */
package com.belrerex.bud708090.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.BGMServiceAdapter;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.MusicBean;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.impl.BGMPresenterImpl;
import com.belrerex.bud708090.service.DownMusicService;
import com.belrerex.bud708090.ui.activity.SelectBgmActivity;
import com.belrerex.bud708090.utils.ThreadUtil;
import com.belrerex.bud708090.view.BGMView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ServiceBgmFragment extends BaseFragment implements BGMView,
        DownMusicService.OnMusicDownloadListener {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private int currentPageNumber;
    private BGMServiceAdapter mAdapter;
    /**
     * Holds every item loaded so far; its size tells the scroll listener where the list ends.
     */
    private List<MusicBean> mDataList = new ArrayList<>();
    private BGMPresenterImpl mPresenter;
    /**
     * False until a page result arrives, so no load-more request goes out before the first page.
     */
    private boolean mHasNextPage;
    private int mPrePage;
    /**
     * Page number the server reported as next; loadMore sends it unchanged.
     */
    private int mNextPage;

    @Override
    protected int getLayout() {
        return R.layout.fragment_service_bgm;
    }

    @Override
    protected void initView() {
        super.initView();
        mPresenter = new BGMPresenterImpl(this);
        getServicBgms();
    }

    @Override
    protected void initListener() {
        super.initListener();
        DownMusicService.setOnDownloadListener(this);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    /**
     * The layout manager and adapter are set before the request because onSuccess writes straight
     * into mAdapter.
     */
    private void getServicBgms() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                OrientationHelper.VERTICAL, false));
        mAdapter = new BGMServiceAdapter(getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);
        mPresenter.loadServiceMusics();
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:  //  空闲状态
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;

                        int lastItemPosition = linearManager.findLastVisibleItemPosition();
                        // Load-more fires only when scrolling stops with the last loaded item
                        // visible; with 20 items loaded, the last visible position must reach 19.
                        if (lastItemPosition >= mDataList.size() - 1 && mHasNextPage) {
                            logd("加载更多");
                            loadMore();
                        }
                    }
                    break;
            }
        }
    };


    private void loadMore() {
        mPresenter.loadMoreServiceMusics(mNextPage);
    }

    @Override
    public void onSuccess(PageInfo<MusicBean> info) {
        currentPageNumber = info.getPageNum();
        mHasNextPage = info.isHasNextPage();
        mPrePage = info.getPrePage();
        mNextPage = info.getNextPage();
        // A first-page result replaces the local list rather than appending to it.
        mDataList.clear();
        mDataList.addAll(info.getList());
        mAdapter.setDataList(mDataList);
    }

    @Override
    public void onNetError(String e) {

    }

    @Override
    public void onFialed(String e) {

    }

    @Override
    public void onLoadMoreSuccess(PageInfo<MusicBean> info) {
        currentPageNumber = info.getPageNum();

        mHasNextPage = info.isHasNextPage();
        mPrePage = info.getPrePage();
        mNextPage = info.getNextPage();
        // mDataList gets the new page appended, while the adapter receives only that page through
        // setMoreDataList.
        mDataList.addAll(info.getList());

        mAdapter.setMoreDataList(info.getList());
    }

    /**
     * 音乐下载成功
     *
     * @param position
     */
    @Override
    public void onDownSuccess(final int position) {
        logd("音乐下载成功 ============== ");
        // The service may call from a background thread, so the adapter update is posted to the
        // main thread; positions at or past the current item count are ignored.
        if (position < mAdapter.getItemCount() && mAdapter != null) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.downSuccess(position);
                }
            });
        }
    }

    /**
     * 音乐下载失败
     *
     * @param position
     */
    @Override
    public void onDownFailed(final int position) {
        logd("音乐下载失败 ============= ");
        // Same bounds check and main-thread hop as onDownSuccess.
        if (position < mAdapter.getItemCount() && mAdapter != null) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.downSuccess(position);
                }
            });
        }
    }

    /**
     * 音乐播放
     *
     * @param bean
     */
    public void playMusic(MusicBean bean) {
        // The name is validated first because it becomes part of a file path.
        if (!isInMusicDir(bean.getMusicName())) {
            logd("音乐名称无效 ====== " + bean.getMusicName());
            return;
        }
        // Builds the same path isInMusicDir validated, <files dir>/bpMusic/<name>.mp3, without
        // checking that the file exists; the cast below requires this fragment to be hosted by
        // SelectBgmActivity, otherwise ClassCastException is thrown.
        String musicUrl = getActivity().getFilesDir().getAbsolutePath() +
                "/bpMusic/" + bean.getMusicName() + ".mp3";

        logd("音乐播放 ====== url : " + musicUrl);

        ((SelectBgmActivity) getActivity()).setServiceBGMUrl(musicUrl, bean);
    }

    /**
     * 音乐下载
     *
     * @param bean
     * @param position
     */
    public void downloadMusic(MusicBean bean, int position) {
        if (!isInMusicDir(bean.getMusicName())) {
            logd("音乐名称无效 ====== " + bean.getMusicName());
            return;
        }
        Intent intent = new Intent(getActivity(), DownMusicService.class);
        intent.putExtra("musicName", bean.getMusicName());
        intent.putExtra("url", NetManager.baseUrl() + bean.getFileUrl());
        // The position travels with the request so the service's success or failure callback can
        // update the matching row.
        intent.putExtra("position", position);
        getActivity().startService(intent);
    }

    /**
     * Accepts a name only if bpMusic/<name>.mp3, once canonicalised, lies inside bpMusic: "song"
     * resolves to .../bpMusic/song.mp3 and passes, while "../song" resolves to .../files/song.mp3
     * and fails. A null name or an IOException returns false.
     */
    private boolean isInMusicDir(String musicName) {
        if (musicName == null) {
            return false;
        }
        File dir = new File(getActivity().getFilesDir(), "bpMusic");
        File file = new File(dir, musicName + ".mp3");
        try {
            // The trailing separator keeps a sibling directory such as bpMusicX from matching the
            // prefix.
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static listener so the service no longer calls into this destroyed fragment.
        DownMusicService.removeDownloadListener();
    }

    public void clearServiceBGM() {
        // mAdapter is null until initView runs, so an earlier call does nothing.
        if (mAdapter != null) {
            mAdapter.clearSelecteImage();
        }
    }
}
