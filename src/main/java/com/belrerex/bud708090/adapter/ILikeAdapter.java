/*
 * Lists users with one button per row. setDataList replaces the list and notifies everything,
 * while setMoreDataList appends a page and notifies only the inserted range. Each holder registers
 * itself as the click listener for the picture and the button once, when it is created. A tap
 * passes the tapped view and the holder's current position, so the listener tells the two targets
 * apart by the view and looks the user up by position. bindButton is protected and called on every
 * bind, so a subclass can set its own button text in the same layout.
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
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.widget.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * List of users I like (or who like me back): picture, name, sex and age, signature and an unlike
 * button. Taps on the picture (R.id.photo) and the button (R.id.un_like) are reported with the
 * row's position.
 */
public class ILikeAdapter extends RecyclerView.Adapter<ILikeAdapter.ILikeViewHolder> {

    private Context mContext;
    private List<User> mDataList = new ArrayList<>();
    private OnItemViewClickListener mOnItemViewClickListener;

    public ILikeAdapter(Context context) {
        mContext = context;
    }

    public void setDataList(List<User> list) {
        mDataList.clear();
        // Clear then addAll copies the caller's list; a null list makes addAll throw.
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setMoreDataList(List<User> list) {
        // The old size is where the new rows start: with 20 rows and a page of 10, rows 20 to 29
        // are reported as inserted.
        int start = mDataList.size();
        mDataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        mOnItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public ILikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_like_user, parent, false);
        return new ILikeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ILikeViewHolder holder, int position) {
        holder.bindView(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class ILikeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.photo)
        ImageView mPhoto;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.label)
        TextView mLabel;
        @BindView(R.id.sign)
        TextView mSign;
        @BindView(R.id.un_like)
        TextView mUnLike;

        public ILikeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Listeners are set once here instead of in bindView, because holders are reused and
            // the position is read at tap time.
            mPhoto.setOnClickListener(this);
            mUnLike.setOnClickListener(this);
        }

        void bindView(User user) {
            Glide.with(mContext)
                    .load("http://www.media-host.example/" + user.getImage())
                    .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext)))
                    .into(mPhoto);
            mName.setText(user.getUserName());
            // The age is derived from the birth date by AppUserUtil; sex 1 is shown as male and
            // any other value as female.
            int age = AppUserUtil.getAge(user.getDateBrith());
            if (user.getSex() == 1) {
                mLabel.setText(mContext.getString(R.string.profile_male_age, age));
                mLabel.setBackgroundResource(R.drawable.label_blue);
            } else {
                mLabel.setText(mContext.getString(R.string.profile_female_age, age));
                mLabel.setBackgroundResource(R.drawable.label_pink);
            }
            if (TextUtils.isEmpty(user.getSignature())) {
                mSign.setText(R.string.profile_no_signature);
            } else {
                mSign.setText(user.getSignature());
            }
            // Called last, after the shared fields, so an override only has to set the button.
            bindButton(mUnLike, user);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time; NO_POSITION (holder being removed) is ignored, as
            // are taps with no listener set.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onClick(v, position);
            }
        }
    }

    /** The row's button: unlike. */
    protected void bindButton(TextView button, User user) {
        // Every row gets the same text here; the user argument is not read.
        button.setText(R.string.profile_un_like);
    }

    public interface OnItemViewClickListener {
        void onClick(View v, int position);
    }
}
