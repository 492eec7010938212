/*
 * Lays out the chosen picture paths plus an optional trailing "more" cell. getItemCount adds that
 * cell only while fewer than MAX_COUNT paths are held, and onBindViewHolder tells it apart because
 * its position equals the list size. One holder layout serves both kinds of cell, so each bind
 * sets visibility, image and both click listeners afresh. A delete tap reports the current adapter
 * position; the "more" tap carries none. The caller owns the paths and calls setDataList again
 * after changing them.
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

import com.belrerex.bud708090.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the pictures chosen for a picture dynamic, each with a delete button, followed by a
 * "more" cell while fewer than four pictures are chosen.
 */
public class PublishImageAdapter extends RecyclerView.Adapter<PublishImageAdapter.PublishImageHolder> {

    /**
     * Most pictures one dynamic holds, the same limit as the picker in PublishImageActivity.
     */
    private static final int MAX_COUNT = 4;

    public interface OnItemViewClickListener {
        void onDelClick(int position);

        void onMoreClick();
    }

    private Context mContext;
    private List<String> mDataList = new ArrayList<>();
    private OnItemViewClickListener mOnItemViewClickListener;

    public PublishImageAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the picture paths.
     */
    public void setDataList(List<String> list) {
        // list must not be null, since addAll(null) throws NullPointerException.
        mDataList.clear();
        mDataList.addAll(list);
        // A full refresh, because the "more" cell may appear or vanish along with the pictures.
        notifyDataSetChanged();
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.mOnItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public PublishImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_publish_image, parent, false);
        return new PublishImageHolder(view);
    }

    @Override
    public void onBindViewHolder(final PublishImageHolder holder, int position) {
        // True only when getItemCount added the extra cell. With four paths the last position is 3
        // while the size is 4, so this branch is never reached.
        if (position == mDataList.size()) {
            // The "more" cell after the last picture.
            holder.mDelete.setVisibility(View.GONE);
            holder.mMore.setVisibility(View.VISIBLE);
            // Clears any picture that a recycled holder still shows or is still loading.
            Glide.with(mContext).clear(holder.mImage);
            // Drops the delete listener left by a holder that last showed a picture; the button is
            // hidden, but the listener would otherwise remain.
            holder.mDelete.setOnClickListener(null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemViewClickListener != null) {
                        mOnItemViewClickListener.onMoreClick();
                    }
                }
            });
        } else {
            holder.mDelete.setVisibility(View.VISIBLE);
            holder.mMore.setVisibility(View.GONE);
            String path = mDataList.get(position);
            // A null path shows an empty cell instead of starting a load.
            if (path == null) {
                Glide.with(mContext).clear(holder.mImage);
            } else {
                Glide.with(mContext).load(new File(path)).into(holder.mImage);
            }
            // Removes the "more" listener left on a recycled holder, so tapping the picture itself
            // does nothing.
            holder.itemView.setOnClickListener(null);
            holder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time because earlier deletes can shift cells
                    // after this bind. NO_POSITION, seen while a refresh is pending, is ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && mOnItemViewClickListener != null) {
                        mOnItemViewClickListener.onDelClick(pos);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // For example, 2 paths give 3 cells (two pictures, with "more" at position 2), while 4
        // paths give 4 cells and no "more".
        return mDataList.size() < MAX_COUNT ? mDataList.size() + 1 : mDataList.size();
    }

    class PublishImageHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.publish_image)
        ImageView mImage;
        @BindView(R.id.publish_image_delete)
        ImageView mDelete;
        @BindView(R.id.publish_image_more)
        ImageView mMore;

        public PublishImageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
