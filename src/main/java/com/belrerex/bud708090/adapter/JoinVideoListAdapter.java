/*
 * Binds a list of VideoInfoBean clips to rows showing the title, the length formatted by
 * TimeUtils, and a cover read from a local file. setDataList keeps a reference to the caller's
 * list rather than a copy, so the adapter and the caller share one list. Every change the caller
 * makes to it must be followed by the matching notify call before the next layout.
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
import com.belrerex.bud708090.bean.VideoInfoBean;
import com.belrerex.bud708090.utils.TimeUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * The clips to join, in joining order: cover, title and length. It shows the caller's own list,
 * which the caller reorders and shortens before calling notifyItemMoved / notifyItemRemoved.
 */
public class JoinVideoListAdapter extends RecyclerView.Adapter<JoinVideoListAdapter.JoinVideoHolder> {

    private Context mContext;
    private ArrayList<VideoInfoBean> mDataList = new ArrayList<>();

    public JoinVideoListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list itself (not a copy), so its moves and removals show here.
     */
    public void setDataList(ArrayList<VideoInfoBean> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public JoinVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_join_video, parent, false);
        return new JoinVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(JoinVideoHolder holder, int position) {
        holder.bindView(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list passed to setDataList shows as zero rows here instead of failing.
        return mDataList != null ? mDataList.size() : 0;
    }

    class JoinVideoHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.join_video_cover)
        ImageView mCover;
        @BindView(R.id.join_video_title)
        TextView mTitle;
        @BindView(R.id.join_video_duration)
        TextView mDuration;

        public JoinVideoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(VideoInfoBean bean) {
            mTitle.setText(bean.getVideoTitle());
            mDuration.setText(TimeUtils.getTimeOfMS(bean.getDuration()));
            // A recycled row may still hold an earlier clip's cover. When this clip has no
            // thumbnail path, clearing the view drops that image and cancels its pending load.
            if (TextUtils.isEmpty(bean.getThumbImage())) {
                Glide.with(mContext).clear(mCover);
            } else {
                // The thumbnail path is read as a file on the device, not as a URL.
                Glide.with(mContext).load(new File(bean.getThumbImage())).into(mCover);
            }
        }
    }
}
