/*
 * Lists the songs found on the device in a vertical RecyclerView and hands the tapped song to the
 * hosting SelectBgmActivity. initView builds the list and adapter, then starts a background scan
 * that fills mAllSongs and signals mHandler, which gives the list to the adapter.
 */
package com.belrerex.bud708090.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.BGMAdapter;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.ui.activity.SelectBgmActivity;
import com.belrerex.bud708090.utils.FileManager;

import java.util.ArrayList;

public class LocalBgmFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private BGMAdapter mAdapter;

    private ArrayList<FileManager.Song> mAllSongs = new ArrayList<>();


    @Override
    protected int getLayout() {
        return R.layout.fragment_service_bgm;
    }


    @Override
    protected void initView() {
        super.initView();
        getLocalBgms();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // mAdapter is created in getLocalBgms, which initView calls, so initView must run before
        // this or mAdapter is null. The position indexes mAllSongs, which is the list handed to
        // the adapter.
        mAdapter.setOnItemClickListener(new BGMAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                FileManager.Song song = mAllSongs.get(position);
                logd("音乐播放 ====== url : " + song.getFileUrl());

                String musicUrl = (song.getFileUrl());

                ((SelectBgmActivity) getActivity()).setLocalBGMUrl(musicUrl,song);
            }
        });
    }

    private void setData() {
        mAdapter.setDataList(mAllSongs);
    }

    private void getLocalBgms() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new BGMAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // Scan local songs off the main thread, then notify the handler
        new Thread(new Runnable() {
            @Override
            public void run() {
                mAllSongs.clear();
                mAllSongs.addAll(FileManager.getInstance(getActivity()).getAllSongs(getActivity()));
                // Message code 0 means the scan has finished; the adapter is updated in
                // handleMessage, not on this thread.
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Built with no Looper argument, so it is tied to the thread that constructs the fragment, and
     * setData runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    logd("查找完成");
                    setData();
                    break;
            }
        }
    };


    public void clearLocalBGM() {
        // Null until initView has run, so a call before the list exists does nothing.
        if (mAdapter != null) {
            mAdapter.clearSelecteImage();

        }
    }

}
