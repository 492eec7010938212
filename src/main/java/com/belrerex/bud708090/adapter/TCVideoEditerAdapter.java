/*
 * Binds one Bitmap from mThumbnails to each item's ImageView in a RecyclerView. The item count is
 * the list size, and there is a single view type and layout.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrerex.bud708090.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of frame thumbnails of the video being edited, one image per frame.
 */
public class TCVideoEditerAdapter extends RecyclerView.Adapter<TCVideoEditerAdapter.ThumbHolder> {

    private Context mContext;
    /**
     * Frame bitmaps in display order; position n shows element n.
     */
    private List<Bitmap> mThumbnails = new ArrayList<>();

    public TCVideoEditerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_thumb, parent, false);
        return new ThumbHolder(view);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        // Sets the bitmap directly without a loader, so it must already be decoded in memory.
        holder.mThumb.setImageBitmap(mThumbnails.get(position));
    }

    @Override
    public int getItemCount() {
        return mThumbnails.size();
    }

    class ThumbHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.video_thumb)
        ImageView mThumb;

        public ThumbHolder(View itemView) {
            super(itemView);
            // Fills mThumb from the inflated item before onBindViewHolder uses it.
            ButterKnife.bind(this, itemView);
        }
    }
}
