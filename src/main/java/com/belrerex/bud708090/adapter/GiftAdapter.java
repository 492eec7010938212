/*
 * Shows gifts in a RecyclerView, each row with an image and a price label. The adapter copies
 * gifts into its own list. A tap on a gift's image reports that row's position through
 * OnGiftClickListener when one is set.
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
import com.belrerex.bud708090.bean.Gift;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {
    private Context mContext;
    /**
     * The adapter's own list. Both constructors and setDataList copy into it, so the caller's list
     * is never held.
     */
    private List<Gift> mDataList = new ArrayList<>();
    private OnGiftClickListener mOnGiftClickListener;

    public GiftAdapter(Context context) {
        mContext = context;
    }

    public GiftAdapter(Context context, List<Gift> list) {
        mContext = context;
        mDataList.addAll(list);
    }

    /**
     * Empties and refills the same list, then redraws all rows.
     */
    public void setDataList(List<Gift> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.gift_item_view,parent,false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, final int position) {
        holder.binfView(mDataList.get(position),position);
        // Only the image takes taps; no listener is set on the rest of the row here.
        holder.mIvGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnGiftClickListener != null) {
                    mOnGiftClickListener.onGiftClick(position);
                }
            }
        });
    }

    public void setOnGiftClickListener(OnGiftClickListener onGiftClickListener) {
        this.mOnGiftClickListener = onGiftClickListener;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_gift)
        ImageView mIvGift;
        @BindView(R.id.tv_gift)
        TextView mTvGift;

        public GiftViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        public void binfView(Gift gift,int position) {
            // The image address is a fixed host prefix followed by the gift's image URL value.
            Glide.with(mContext)
                    .load("http://www.media-host.example/"+gift.getImageUrl())
                    .into(mIvGift);
            // The price is shown with the 币 suffix appended.
            mTvGift.setText(gift.getPrice()+"币");
        }
    }

    public interface OnGiftClickListener{
        void onGiftClick(int position);
    }
}
