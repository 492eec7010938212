/*
 * Loads a strip of server pictures through Glide, one cell per path in mDataList, and turns a tap
 * on a picture into its index for the OnItemClickListener. setDateList replaces the paths and
 * redraws every cell. onCreateViewHolder inflates a cell, and onBindViewHolder loads the cell's
 * path into it and attaches the click handler. Every load uses the same centre-crop, placeholder
 * and error options.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Strip of the pictures of one dynamic in the dynamic list. A tap reports the picture's index.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
    private Context mContext;
    private List<String> mDataList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Built once in the constructor and reused for every load. Each cell is cropped to fill, shows
     * the same placeholder while loading, and shows the error picture when a load fails.
     */
    private final RequestOptions mOptions;

    public ImageAdapter(Context context) {
        mContext = context;
        mOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.dynamic_image_bg)
                .error(R.mipmap.image_error);
    }

    /**
     * Replaces the pictures with the given image paths (relative to the server, as stored in the
     * dynamic).
     */
    public void setDateList(List<String> list) {
        // Clearing and then copying keeps mDataList owned by the adapter, so later changes to the
        // caller's list do not show until setDateList is called again. An empty list leaves no
        // cells.
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_image, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, final int position) {
        holder.bindView(mDataList.get(position));
        // Set on every bind so the captured position matches the picture the holder now shows.
        holder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The listener is read at tap time, so one set after binding still receives
                    // taps. With no listener set, a tap does nothing.
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView mImage;

        public ImageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The path is appended unchanged to a fixed server prefix, so a path of a/b.jpg loads from
         * that prefix followed by a/b.jpg. Glide cancels any earlier load into the same ImageView
         * when this one starts.
         */
        public void bindView(String path) {
            // Same host as the user photos of the dynamic list.
            Glide.with(mContext)
                    .load("http://www.host.example/" + path)
                    .apply(mOptions)
                    .into(mImage);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
