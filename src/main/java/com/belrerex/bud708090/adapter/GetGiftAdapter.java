/*
 * Lists gift records in the order given; setDataList replaces them with a copy. The type passed at
 * construction decides for every row whether the user line reads as "from" or "to" the named user.
 * Each row loads the user's round picture and the gift image, formats the creation time through
 * TimeUtils, and fills the gift name and price through string resources.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.GiftBean;
import com.belrerex.bud708090.utils.TimeUtils;
import com.belrerex.bud708090.widget.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * List of gift records: the other user, when, and the gift with its price. The type given to the
 * constructor is the one the gift list is loaded with: 1 for gifts received, 0 for gifts sent.
 */
public class GetGiftAdapter extends RecyclerView.Adapter<GetGiftAdapter.GiftRecordHolder> {

    /**
     * The only value checked; any other type is shown as a sent gift.
     */
    private static final int TYPE_RECEIVED = 1;

    private Context mContext;
    /**
     * Set once in the constructor and used for all rows.
     */
    private int mType;
    private List<GiftBean> mDataList = new ArrayList<>();

    public GetGiftAdapter(Context context, int type) {
        mContext = context;
        mType = type;
    }

    public void setDataList(List<GiftBean> list) {
        mDataList.clear();
        // Clear then addAll copies the caller's list; a null list makes addAll throw.
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public GiftRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gift_record, parent, false);
        return new GiftRecordHolder(view);
    }

    @Override
    public void onBindViewHolder(GiftRecordHolder holder, int position) {
        holder.bindView(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class GiftRecordHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.photo)
        ImageView mPhoto;
        @BindView(R.id.gift_user)
        TextView mGiftUser;
        @BindView(R.id.gift_time)
        TextView mGiftTime;
        @BindView(R.id.iv_gift)
        ImageView mIvGift;
        @BindView(R.id.gift_name)
        TextView mGiftName;
        @BindView(R.id.gift_price)
        TextView mGiftPrice;

        public GiftRecordHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bindView(GiftBean bean) {
            // The other user's picture is cut round.
            Glide.with(mContext)
                    .load("http://www.media-host.example/" + bean.getImage())
                    .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext)))
                    .into(mPhoto);
            // The record names the other side: the sender of a received gift, the receiver of a
            // sent one.
            if (mType == TYPE_RECEIVED) {
                mGiftUser.setText(mContext.getString(R.string.profile_gift_from, bean.getUserName()));
            } else {
                mGiftUser.setText(mContext.getString(R.string.profile_gift_to, bean.getUserName()));
            }
            String time = bean.getCreateTime();
            // An empty or null time gives empty text instead of calling the formatter.
            mGiftTime.setText(TextUtils.isEmpty(time) ? "" : TimeUtils.dynamicTimeFormat(time));
            // The gift image is loaded without a transform, so it keeps its own shape.
            Glide.with(mContext)
                    .load("http://www.media-host.example/" + bean.getImageUrl())
                    .into(mIvGift);
            mGiftName.setText(bean.getGiftName());
            // The price goes through a format string, so the resource decides how it is shown.
            mGiftPrice.setText(mContext.getString(R.string.profile_gift_price, bean.getPrice()));
        }
    }
}
