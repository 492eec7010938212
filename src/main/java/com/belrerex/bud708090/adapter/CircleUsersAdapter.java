/*
 * Shows up to a fixed number of users as round pictures in one row. setDataList copies the users,
 * and setVisableCount sets how many cells fit, which also sets each cell's width. getItemCount
 * caps the rows at that count, so extra users are kept but not shown. A cell's width is computed
 * only when its view is created, from the parent's width, so the count has to be set before the
 * row lays out. A tap on a picture reads the holder's current position and passes that user to the
 * listener.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.widget.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of round user pictures. At most getVisableCount() users are shown, each in a cell as
 * wide as the row divided by that count; a tap reports the user.
 */
public class CircleUsersAdapter extends RecyclerView.Adapter<CircleUsersAdapter.CircleUserHolder> {

    /**
     * Used to inflate cells, read display metrics and start Glide loads.
     */
    private Context mContext;
    /**
     * The adapter's own list, so later changes to the caller's list do not reach it.
     */
    private List<User> mDataList = new ArrayList<>();
    private OnItemViewClickListener mOnItemViewClickListener;
    /**
     * Cells that fit in the row; callers set it before the row is laid out.
     */
    private int mVisableCount = 7;

    public CircleUsersAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the users with a copy of the given list; only the first getVisableCount() show.
     */
    public void setDataList(List<User> list) {
        // Clear then addAll copies the caller's list; a null list makes addAll throw.
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Values below 1 are taken as 1.
     */
    public void setVisableCount(int visableCount) {
        // Holders that already exist keep the width they got in onCreateViewHolder, because the
        // width is computed only there.
        mVisableCount = Math.max(1, visableCount);
        notifyDataSetChanged();
    }

    public int getVisableCount() {
        return mVisableCount;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.mOnItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public CircleUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_circle_users, parent, false);
        // Before layout the parent's width can still be 0, so the measured width is tried next and
        // the screen width last.
        int width = parent.getWidth() > 0 ? parent.getWidth() : parent.getMeasuredWidth();
        if (width <= 0) {
            width = mContext.getResources().getDisplayMetrics().widthPixels;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Integer division: a 1080 px parent with 7 cells gives 154 px per cell and leaves 2 px
        // unused. The setter keeps the divisor at 1 or more.
        params.width = width / mVisableCount;
        view.setLayoutParams(params);
        return new CircleUserHolder(view);
    }

    @Override
    public void onBindViewHolder(final CircleUserHolder holder, int position) {
        User user = mDataList.get(position);
        // The user's image path is added to a fixed base address and cut round; default_head shows
        // while loading and on failure.
        Glide.with(mContext)
                .load("http://www.media-host.example/" + user.getImage())
                .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext))
                        .placeholder(R.mipmap.default_head)
                        .error(R.mipmap.default_head))
                .into(holder.mPhoto);
        holder.mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind, so a row that has moved
                // since binding still reports its current user; NO_POSITION (holder being removed)
                // is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && mOnItemViewClickListener != null) {
                    mOnItemViewClickListener.onPhotoClick(mDataList.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // With 10 users and a count of 7 there are 7 rows; with 3 users there are 3.
        return Math.min(mDataList.size(), mVisableCount);
    }

    class CircleUserHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.photo)
        ImageView mPhoto;

        public CircleUserHolder(View itemView) {
            super(itemView);
            // Fills mPhoto from R.id.photo in the inflated cell.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemViewClickListener {
        void onPhotoClick(User user);
    }
}
