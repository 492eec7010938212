/*
 * Shows the videos passed in the "videos" extra as a vertical list. The user can long-press to
 * drag them into a new order or swipe one away to remove it. Both gestures change mVideoList
 * directly and then notify the adapter, so the list and the screen keep the same order. The add
 * button only reads a media folder on external storage and logs its file names, and the preview
 * button shows a toast.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.JoinVideoListAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.VideoInfoBean;
import com.belrerex.bud708090.business.Constants;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 拼接视频
 */
public class JoinVideoActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.add_video)
    TextView mAddVideo;
    @BindView(R.id.segment_preview)
    Button mSegmentPreview;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_joiner;
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        // With no intent, or with a missing or empty list, a toast is shown and the screen is
        // closed instead of building the list.
        if (intent == null) {
            toast("选择的视频不存在或者已损坏");
            onBackPressed();
        } else {
            // The extra is cast unchecked to a list of VideoInfoBean.
            mVideoList = (ArrayList<VideoInfoBean>) intent.getSerializableExtra("videos");
            if (mVideoList == null || mVideoList.size() == 0) {
                toast("选择的视频不存在或者已损坏");
                onBackPressed();
            } else {
                // Each received entry is logged before the list is built.
                for (VideoInfoBean t : mVideoList) {
                    logd(t.toString());
                }
                initData();
                initJoiner();
            }
        }
    }

    private JoinVideoListAdapter mAdapter;

    private void initJoiner() {
    }

    private void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new JoinVideoListAdapter(this);
        // The adapter gets the same list that the drag and swipe handlers change, so their index
        // positions refer to the same entries.
        mAdapter.setDataList(mVideoList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLongPressDragEnabled(true);
        mRecyclerView.setItemViewSwipeEnabled(true);
        mRecyclerView.setOnItemMoveListener(onItemMoveListener);// 监听拖拽，更新UI。
    }

    /**
     * 长按拖拽。
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // Rows of different view types cannot swap, and returning false rejects the move.
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                return false;
            }

            int fromPosition = srcHolder.getAdapterPosition();
            int toPosition = targetHolder.getAdapterPosition();
            // The two entries swap in the backing list before the adapter is told, so its data
            // matches the moved rows; a move from position 2 to 3 swaps elements 2 and 3.
            Collections.swap(mVideoList, fromPosition, toPosition);
            mAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            int position = srcHolder.getAdapterPosition();
            // The swiped row is removed from the list at its current adapter position, and the
            // adapter then animates its removal.
            mVideoList.remove(position);
            mAdapter.notifyItemRemoved(position);
        }
    };

    private ArrayList<VideoInfoBean> mVideoList;

    @OnClick({R.id.back, R.id.add_video, R.id.segment_preview})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.add_video:
                // The folder is the external storage root joined with
                // Constants.DEFAULT_MEDIA_PACK_FOLDER. If it is missing, a toast is shown.
                String localMediaPack = Environment.getExternalStorageDirectory() + File.separator + Constants.DEFAULT_MEDIA_PACK_FOLDER;
                logd(localMediaPack);
                File file = new File(localMediaPack);
                if (!file.exists()) {
                    toast("没有找到文件");
                    return;
                }
                // The folder's entries are only logged; nothing is added to the list.
                String[] list = file.list();
                for (String s : list) {
                    logd(s);
                }
                break;
            case R.id.segment_preview:
                switchPreview();
                break;
        }
    }

    private void switchPreview() {
        toast("选择完成");
    }

}
