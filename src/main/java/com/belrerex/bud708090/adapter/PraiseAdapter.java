/*
 * Shows the likes of a dynamic in a RecyclerView row. setDataList copies the list and refreshes
 * everything. onBindViewHolder hands each DynamicDetails to its holder, which loads a
 * circle-cropped photo and wires the tap. Taps go to the listener from setOnItemViewClickListener,
 * which is checked at tap time, so nothing happens until one is set.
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
import com.belrerex.bud708090.bean.DynamicDetails;
import com.belrerex.bud708090.widget.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of round photos of the users who liked a dynamic. A photo tap reports that like.
 */
public class PraiseAdapter extends RecyclerView.Adapter<PraiseAdapter.PraiseHolder> {
    private Context mContext;
    /**
     * The adapter's own copy of the likes, never null; it is replaced only through setDataList.
     */
    private List<DynamicDetails> mDataList = new ArrayList<>();
    private OnItemViewClickListener mOnItemViewClickListener;

    public PraiseAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the likes; a null list empties the row.
     */
    public void setDataList(List<DynamicDetails> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        // A full refresh, since the new list may differ from the old one in length and content in
        // any way.
        notifyDataSetChanged();
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.mOnItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public PraiseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_praise, parent, false);
        return new PraiseHolder(view);
    }

    @Override
    public void onBindViewHolder(PraiseHolder holder, int position) {
        holder.bindView(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class PraiseHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.photo)
        ImageView mPhoto;

        public PraiseHolder(View itemView) {
            super(itemView);
            // Fills mPhoto from the inflated item; this must run before bindView touches it.
            ButterKnife.bind(this, itemView);
        }

        /**
         * bean is final because the click listener below captures it.
         */
        public void bindView(final DynamicDetails bean) {
            // Same media host as the dynamic's own user photo on the detail screen.
            Glide.with(mContext)
                    .load("http://media.example/" + bean.getImage())
                    .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext)))
                    .into(mPhoto);
            // Set on every bind so a recycled holder reports the like it now shows.
            mPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemViewClickListener != null) {
                        mOnItemViewClickListener.onPhotoClick(bean);
                    }
                }
            });
        }
    }

    public interface OnItemViewClickListener {
        void onPhotoClick(DynamicDetails data);
    }
}
