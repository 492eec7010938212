/*
 * Shows LocalVideoInfo entries as rows built from the video file itself: its name, last-modified
 * time and size are read from disk on every bind. The cover comes from a separate image file path.
 * setDataList copies the entries and redraws all rows.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.LocalVideoInfo;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * List of the videos saved on this device: cover, file name, and the time and size of the file.
 * Taps and swipe menus are handled by the SwipeMenuRecyclerView that holds it.
 */
public class LocalVideoAdapter extends RecyclerView.Adapter<LocalVideoAdapter.LocalVideoHolder> {

    private Context mContext;
    private List<LocalVideoInfo> mDataList = new ArrayList<>();

    public LocalVideoAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the list, so the caller's scan thread can refill its own list meanwhile.
     */
    public void setDataList(List<LocalVideoInfo> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public LocalVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_local_video, parent, false);
        return new LocalVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(LocalVideoHolder holder, int position) {
        holder.bindView(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class LocalVideoHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.local_video_cover)
        ImageView mCover;
        @BindView(R.id.local_video_name)
        TextView mName;
        @BindView(R.id.local_video_info)
        TextView mInfo;

        public LocalVideoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(LocalVideoInfo info) {
            // Each bind queries the file system. A file that no longer exists gives a length of 0
            // and a last-modified time of 0, which shows as the start of the epoch in the device's
            // time zone.
            File video = new File(info.getVideoPath());
            mName.setText(video.getName());
            // The pattern gives year-month-day with a 24-hour hour and minute, and the fixed
            // locale keeps that text the same whatever the device language.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                    .format(new Date(video.lastModified()));
            // Size is bytes divided by 1024 twice, with one decimal: 5,242,880 bytes shows as 5.0M
            // and 1,572,864 bytes as 1.5M. Two spaces separate it from the time.
            mInfo.setText(time + "  " + String.format(Locale.CHINA, "%.1fM",
                    video.length() / 1024f / 1024f));
            // An empty cover path (no frame could be taken) leaves the placeholder background.
            if (TextUtils.isEmpty(info.getImagePath())) {
                Glide.with(mContext).clear(mCover);
            } else {
                Glide.with(mContext).load(new File(info.getImagePath())).into(mCover);
            }
        }
    }
}
