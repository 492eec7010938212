/*
 * Lists the .mp4 videos in the app's files directory and rescans them on every onResume. The scan
 * runs on a worker thread, matches each video to a .jpg of the same base name, or to an extracted
 * first frame, and refills the shared videos list. It then sends message 0 to mHandler, which
 * passes the list to the adapter on the main thread. Tapping a row opens the preview screen. Each
 * row's right swipe menu offers edit, publish and delete, and all three look up the video by
 * adapter position in videos.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.LocalVideoAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.LocalVideoInfo;
import com.belrerex.bud708090.utils.FileManager;
import com.belrerex.bud708090.widget.SpacesItemDecoration;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本地videos
 */
public class LocalVideosActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView                mBack;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView    mRecyclerView;
    private LocalVideoAdapter mAdapter;
    /**
     * Shared by the scan thread, which clears and refills it, and the main thread, which reads it
     * for clicks, menus and the adapter.
     */
    private List<LocalVideoInfo> videos    = new ArrayList<>();
    /**
     * The handler is created while the activity is constructed, so handleMessage runs on the main
     * thread and can touch the adapter.
     */
    private Handler        mHandler   = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 means a scan has finished and videos holds its results.
                case 0:
                    logd("扫描完毕" + videos.size());
                    initData();
                    break;
                default:
                    break;
            }
        }

    };
    private SpacesItemDecoration        mDecoration;
    private SwipeItemClickListener      mSwipeItemClickListener = new SwipeItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            Intent intent = new Intent(LocalVideosActivity.this, PreviewVideoActivity.class);
            // The position is an index into videos, which is the list the adapter was given, so
            // row n opens the nth video.
            intent.putExtra("video", videos.get(position).getVideoPath());
            goToActivity(intent, false);
        }
    };
    private SwipeMenuCreator            mSwipeMenuCreator       = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {

            // Each item is 50dp wide. With height 0 and weight 1 in a vertical menu, the three
            // items share the row's height equally.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_50);

            SwipeMenuItem addItem;
            swipeRightMenu.setOrientation(LinearLayout.VERTICAL);
            // The order in which items are added sets menuPosition: 0 is the edit item
            // (closeItem), 1 is publish (back) and 2 is delete (addItem).
            SwipeMenuItem closeItem = new SwipeMenuItem(LocalVideosActivity.this).setBackground(R.drawable.message_delete).setText("编辑").setTextColor
                    (Color.WHITE).setWidth(width).setHeight(0).setWeight(1);
            swipeRightMenu.addMenuItem(closeItem); // 在Item右侧添加一个菜单。

            SwipeMenuItem back = new SwipeMenuItem(LocalVideosActivity.this).setBackground(R.drawable.message_delete).setText("发布").setTextColor(Color
                    .WHITE).setWidth(width).setHeight(0).setWeight(1);
            swipeRightMenu.addMenuItem(back); // 在Item右侧添加一个菜单。

            addItem = new SwipeMenuItem(LocalVideosActivity.this).setBackground(R.drawable.message_to_top).setText
                    ("删除").setTextColor(Color.WHITE).setWidth(width).setHeight(0).setWeight(1);// 各种文字和图标属性设置。
            swipeRightMenu.addMenuItem(addItem); // 在Item右侧添加一个菜单。
        }
    };
    private SwipeMenuItemClickListener  mMenuItemClickListener  = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed first, so it does not stay open over the row.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // Only a right menu is created, so only right-side clicks are handled.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                switch (menuPosition) {
                    case 0:
                        Intent intent = new Intent(LocalVideosActivity.this, VideoEditerActivity2.class);
                        intent.putExtra("video", videos.get(adapterPosition).getVideoPath());
                        goToActivity(intent, false);
                        break;
                    case 1:
                        // Publishing passes both the video path and the matched thumbnail path.
                        Intent intents = new Intent(LocalVideosActivity.this, PublishActivity.class);
                        intents.putExtra("video", videos.get(adapterPosition).getVideoPath());
                        intents.putExtra("image", videos.get(adapterPosition).getImagePath());
                        goToActivity(intents, false);
                        break;
                    case 2:
                        deleteLocalVideo(adapterPosition);
                        break;
                    default:
                        break;
                }

            }
        }
    };

    private void initData() {
        // An empty scan result is pushed too, so the adapter never keeps rows that are gone.
        if (videos != null) {
            mAdapter.setDataList(videos);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_video;
    }

    @Override
    protected void initView() {
        super.initView();
        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerView.setSwipeItemClickListener(mSwipeItemClickListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(LocalVideosActivity.this, LinearLayoutManager.VERTICAL, false));
        // The guard adds the divider only once, so repeated setup does not stack spacing.
        if (mDecoration == null) {
            mDecoration = new SpacesItemDecoration(1);
            mRecyclerView.addItemDecoration(mDecoration);// 添加分割线。
        }
        mAdapter = new LocalVideoAdapter(LocalVideosActivity.this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rescanning on each resume picks up files that were added or removed while another screen
        // was open.
        getLocalVideos();
    }

    /**
     * 获取本地视频
     */
    private void getLocalVideos() {
        final String localVideos = getFilesDir().getAbsolutePath();
        final File file = new File(localVideos);
        if (file.exists()) {
            //遍历所有视频
            final String[] list = file.list();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //视频列表
                    List<LocalVideoInfo> tempList = new ArrayList<>();
                    //.mp4列表
                    List<String> videoList = new ArrayList<>();
                    //.jpg列表
                    List<String> imageList = new ArrayList<>();
                    //获取所有.mp4和.jpg文件
                    for (String fileName : list) {
                        // Only the base name is kept: "clip.mp4" gives "clip" and "clip.jpg" gives
                        // "clip", so the two lists can be matched by name.
                        if (fileName.endsWith(".mp4")) {
                            videoList.add(fileName.split(".mp4")[0]);
                        } else if (fileName.endsWith(".jpg")) {
                            imageList.add(fileName.split(".jpg")[0]);
                        }
                    }
                    logd(videoList.size() + videoList.toString());
                    logd(imageList.size() + imageList.toString());
                    //添加到集合
                    for (String video : videoList) {
                        LocalVideoInfo mVideoInfo = new LocalVideoInfo();
                        // Each entry stores the full path in the files directory along with the
                        // file name.
                        final String videoPath = localVideos + File.separator + video + ".mp4";
                        mVideoInfo.setVideoPath(videoPath);
                        mVideoInfo.setVideoName(video + ".mp4");
                        // A .jpg with the same base name becomes the thumbnail. Otherwise the
                        // result of FileManager.getFirstFrame is stored as the image path.
                        if (imageList.contains(video)) {
                            String s = imageList.get(imageList.indexOf(video));
                            mVideoInfo.setImagePath(localVideos + File.separator + s + ".jpg");
                        } else {
                            //抽取第一帧
                            String firstFrame = FileManager.getFirstFrame(videoPath);
                            mVideoInfo.setImagePath(firstFrame);
                        }
                        tempList.add(mVideoInfo);
                    }
                    // The list is cleared and refilled in one step after the whole scan, so an
                    // unchanged list is shown until the new one is ready.
                    videos.clear();
                    //排序，倒序
                    Collections.reverse(tempList);
                    videos.addAll(tempList);
                    // The result goes to the main thread through message 0 rather than updating
                    // the adapter from the worker thread.
                    mHandler.sendEmptyMessage(0);
                }
            }).start();
        }
    }

    /**
     * 删除
     */
    private void deleteLocalVideo(int adapterPosition) {
        // The paths are read from the entry before it is removed. The video and its thumbnail are
        // deleted only if they exist, and the list is then passed to the adapter again.
        LocalVideoInfo videoInfo = videos.get(adapterPosition);
        File video = new File(videoInfo.getVideoPath());
        if (video.exists()) {
            video.delete();
        }
        File image = new File(videoInfo.getImagePath());
        if (image.exists()) {
            image.delete();
        }
        videos.remove(adapterPosition);
        mAdapter.setDataList(videos);
    }


    @OnClick(R.id.back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

}
