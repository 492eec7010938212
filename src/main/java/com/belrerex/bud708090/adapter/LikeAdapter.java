/*
 * Shows User objects in a grid, each cell loading the user's picture from a fixed server prefix
 * and showing the name. setDataList replaces all users and redraws. setMoreDataList appends a
 * further page and reports only the new range, so cells already on screen stay in place. A tap is
 * turned into the cell's current adapter position for the listener.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of users (fans or followed users): picture with the name over it. A tap on a cell is
 * reported with its position.
 */
public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.LikeViewHolder> {

    private Context mContext;
    private List<User> mDataList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public LikeAdapter(Context context) {
        mContext = context;
    }

    public void setDataList(List<User> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setMoreDataList(List<User> list) {
        // The old size is the first new index: with 20 users and a page of 10, positions 20 to 29
        // are reported as inserted. It must be read before addAll changes the size.
        int start = mDataList.size();
        mDataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public LikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_like_grid, parent, false);
        return new LikeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LikeViewHolder holder, int position) {
        holder.bindView(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class LikeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.photo)
        ImageView mPhoto;
        @BindView(R.id.name)
        TextView mName;

        public LikeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The handler is set once per holder and reads the position at tap time, so it stays
            // correct after appended pages. NO_POSITION, which comes while the holder is being
            // removed or a full refresh is pending, is dropped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }

        void bindView(User user) {
            Glide.with(mContext)
                    .load("http://www.media-host.example/" + user.getImage())
                    .into(mPhoto);
            mName.setText(user.getUserName());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
