/*
 * Shows a list of DynamicDetails comments in a RecyclerView, one item_view_comment row each. The
 * adapter owns its list: setDataList replaces the contents and redraws everything, while
 * setMoreDataList appends and announces only the new range. Each bind fills the row through
 * CommentHolder.bindView and then sets row and photo tap listeners that report the bound position
 * to the registered OnItemClickListener. The reply block is shown only when the item carries a
 * nested DynamicDetails, and the praise icon toggles its selected state locally on tap.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.DynamicDetails;
import com.belrerex.bud708090.utils.TimeUtils;
import com.belrerex.bud708090.widget.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder>{
    /**
     * The adapter's own list of items. Callers' elements are copied in, and their list objects are
     * not kept.
     */
    private List<DynamicDetails> mDataList = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public CommentAdapter(Context context) {
        mContext = context;
    }

    /**
     * Clears and then refills the same list object. dataList must not be null, because addAll runs
     * after the old items are already gone.
     */
    public void setDataList(List<DynamicDetails> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Example: with 10 rows shown and 5 added, curPos is 10, so rows 10 to 14 are reported as
     * inserted without rebinding the first ten.
     */
    public void setMoreDataList(List<DynamicDetails> list) {
        int curPos = mDataList.size();
        mDataList.addAll(list);
        notifyItemRangeInserted(curPos,list.size());
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_view_comment, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommentHolder holder, final int position) {
        DynamicDetails bean = mDataList.get(position);
        holder.bindView(bean,position);
        if (position == holder.mPosition) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            // This listener replaces the one the view binding set on the photo. Photo taps
            // therefore reach onPhotoClick with the bound position instead of the holder's
            // onClick.
            holder.mPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onPhotoClick(position);
                    }
                }
            });
            // bindView fills the reply block only for items with a nested DynamicDetails. Hiding
            // the block here keeps a reused row from showing an earlier item's reply.
            if (bean.getDynamicDetails() == null) {
                if (holder.mBackLayout.getVisibility() == View.VISIBLE) {
                    holder.mBackLayout.setVisibility(View.GONE);
                }
            } else {
                if (holder.mBackLayout.getVisibility() == View.GONE) {
                    holder.mBackLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 :mDataList.size();
    }

    class CommentHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.photo)
        ImageView mPhoto;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.comment)
        TextView mComment;
        @BindView(R.id.time)
        TextView mTime;
        @BindView(R.id.iv_praise)
        ImageView mIvPraise;
        @BindView(R.id.tv_praise)
        TextView mTvPraise;
        @BindView(R.id.other_name)
        TextView mOtherName;
        @BindView(R.id.other_comment)
        TextView mOtherComment;
        @BindView(R.id.back_layout)
        LinearLayout mBackLayout;
        /**
         * Position passed to the last bindView call.
         */
        int mPosition;
        private DynamicDetails mBean;

        public CommentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        /**
         * Fills the avatar, name, comment, relative time and praise count, and when a nested item
         * exists, the reply author with a leading @ plus its text. Visibility of the reply block
         * is left to onBindViewHolder.
         */
        public void bindView(DynamicDetails bean, int position) {
            this.mPosition = position;
            this.mBean = bean;
            String photo = bean.getImage();
            // The avatar is loaded from a fixed host prefix joined with the item's image path and
            // passed through GlideCircleTransform.
            Glide.with(mContext)
                    .load("http://www.media-host.example/" + photo)
                    .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext)))
                    .into(mPhoto);
            mName.setText(bean.getUserName());
            mComment.setText(bean.getComment());
            String timeOfNormal = TimeUtils.getTimeOfMdHmsS(bean.getCreateTime());
            mTime.setText(TimeUtils.dynamicTimeFormat(bean.getCreateTime()));
            mTvPraise.setText(handleCount(bean.getPraise()));
            // The praise mark is kept by no row, so a reused holder starts without it.
            mIvPraise.setSelected(false);
            if (bean.getDynamicDetails() != null) {
                DynamicDetails dynamicDetails = bean.getDynamicDetails();
                mOtherName.setText("@" + dynamicDetails.getUserName());
                mOtherComment.setText(dynamicDetails.getComment());
            }
        }

        public String handleCount(Integer count) {
            // Counts above 9999 are shown in units of ten thousand with one truncated decimal and
            // a w suffix. For example, 12345 gives 1 and 2, so "1.2w", and 10000 gives "1.0w".
            // 9999 stays "9999", and null shows "0".
            return null == count ? "0" : count > 9999 ? (count/10000) +"."+(count%10000)/1000 +"w" : count+"";
        }

        /**
         * Dispatches on the tapped view's id. Praise icon taps land here and flip its selected
         * state.
         */
        @OnClick({R.id.photo, R.id.iv_praise})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.photo:
                    switchPhoto();
                    break;
                case R.id.iv_praise:
                    switchPraise();
                    break;
            }
        }

        /**
         * Toggles only the view's selected flag. The count text and the item are left unchanged.
         */
        private void switchPraise() {
            boolean praised = mIvPraise.isSelected();
            mIvPraise.setSelected(!praised);
        }

        private void switchPhoto() {
        }
    }

    /**
     * Callback for row and avatar taps. Both receive the adapter position captured at bind time.
     */
    public static interface OnItemClickListener {
        void onItemClick(int position);
        void onPhotoClick(int position);
    }
}
