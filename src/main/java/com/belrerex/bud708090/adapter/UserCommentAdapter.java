/*
 * A RecyclerView adapter for a list of user comments. setDataList replaces the whole list and
 * redraws it, while setMoreDataList appends a page and announces only the new range. Each holder
 * is bound by ButterKnife, then shows a round avatar, name, text and formatted time, and passes
 * avatar taps with the row position to an optional listener.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.UserAssess;
import com.belrerex.bud708090.utils.TimeUtils;
import com.belrerex.bud708090.widget.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class UserCommentAdapter extends RecyclerView.Adapter<UserCommentAdapter.UserCommentViewHolder>{
    /**
     * The adapter's own list; callers' items are copied in, so later changes to their lists do not
     * show here.
     */
    private List<UserAssess> mList;
    private Context mContext;
    public UserCommentAdapter(Context mContext) {
        super();
        this.mList =new ArrayList<>();
        this.mContext = mContext;
    }
    public void setDataList(List<UserAssess> list) {
        // Clears before adding, so an empty argument empties the list and the full notify redraws
        // it blank.
        this.mList.clear();
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends a page, then notifies only the range from the old size. For example, 10 existing
     * plus 5 new inserts positions 10 to 14.
     */
    public void setMoreDataList(List<UserAssess> list) {
        int cur = mList.size();
        this.mList.addAll(list);
        // Uses the size of the appended page, so an empty page notifies a range of zero items.
        notifyItemRangeInserted(cur, list.size());
    }
    @Override
    public UserCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but does not attach, as RecyclerView attaches
        // rows itself.
        UserCommentViewHolder holder = new UserCommentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_view_comment, parent, false));
        return holder;
    }
    @Override
    public void onBindViewHolder(UserCommentViewHolder holder, final int position) {
        UserAssess bean = mList.get(position);
        holder.bindView(bean, position);
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * Non-static so bindView can reach mContext and the adapter's click listener.
     */
    class UserCommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.photo)
        ImageView mPhoto;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.comment)
        TextView mComment;
        @BindView(R.id.other_name)
        TextView mOtherName;
        @BindView(R.id.other_comment)
        TextView mOtherComment;
        @BindView(R.id.back_layout)
        LinearLayout mBackLayout;
        @BindView(R.id.time)
        TextView mTime;
        @BindView(R.id.iv_praise)
        ImageView mIvPraise;
        @BindView(R.id.tv_praise)
        TextView mTvPraise;
        public UserCommentViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated binding class; nothing here calls
            // unbind.
            ButterKnife.bind(UserCommentViewHolder.this, itemView);
        }
        public void bindView(UserAssess bean, final int position) {
            // Hidden on every bind, so a recycled row never shows a reply section.
            mBackLayout.setVisibility(View.GONE);
            String photo = bean.getImage();
            // The avatar path is appended to the server base URL and cropped to a circle before
            // display.
            Glide.with(mContext).load("http://www.app-server.example/" + photo).apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext))).into(mPhoto);
            mName.setText(bean.getUserName());
            mComment.setText(bean.getContent());
            mTime.setText(TimeUtils.dynamicTimeFormat(bean.getCreateTime()));
            // Each bind replaces the listener and reports the position this row was bound with.
            mPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemViewClickListener != null) {
                        mOnItemViewClickListener.onPhotoClick(position);
                    }
                }
            });
        }
    }
    public interface OnItemViewClickListener {
        void onPhotoClick(int position);
    }
    /**
     * Null until set; avatar taps do nothing while it is null.
     */
    private OnItemViewClickListener mOnItemViewClickListener;
    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        mOnItemViewClickListener = listener;
    }
}
