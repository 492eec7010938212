/*
 * Keeps a copy of the user list and binds each row with the user's round avatar, name, a sex and
 * age label, the signature, and a flow of circle tags. The photo listener is set on every bind and
 * reports the holder's live adapter position. Every bind also builds a fresh TagAdapter over that
 * user's circles, plus a tag listener that reports the Circle object itself, so a tag tap needs no
 * position lookup. Both kinds of tap go to the one OnItemViewClickListener, which may be null.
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
import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.widget.GlideCircleTransform;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * List of users, each with the circles they belong to as tags. A photo tap is reported by
 * position, a circle tag tap with the circle.
 */
public class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.CircleUserHolder> {

    private Context mContext;
    private List<User> mDataList = new ArrayList<>();
    private OnItemViewClickListener mOnItemViewClickListener;

    public CircleAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the rows with a copy of the given users.
     */
    public void setDataList(List<User> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of users after the current rows.
     */
    public void setMoreDataList(List<User> list) {
        int start = mDataList.size();
        mDataList.addAll(list);
        // Notifies only the appended range. For example, 15 rows plus 5 users inserts positions 15
        // to 19.
        notifyItemRangeInserted(start, list.size());
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.mOnItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public CircleUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_circle_user, parent, false);
        return new CircleUserHolder(view);
    }

    @Override
    public void onBindViewHolder(final CircleUserHolder holder, int position) {
        holder.bindView(mDataList.get(position));
        // A new listener is set on each bind, replacing the one from the row this holder showed
        // before.
        holder.mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live position is used because rows may have moved since the bind.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && mOnItemViewClickListener != null) {
                    mOnItemViewClickListener.onPhotoClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class CircleUserHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.photo)
        ImageView mPhoto;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.label)
        TextView mLabel;
        @BindView(R.id.sign)
        TextView mSign;
        @BindView(R.id.circle_flowlayout)
        TagFlowLayout mCircleFlowlayout;

        public CircleUserHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(User user) {
            // The avatar is cropped into a circle. The default head image shows while loading and
            // also when the load fails.
            Glide.with(mContext)
                    .load("http://www.media-host.example/" + user.getImage())
                    .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext))
                            .placeholder(R.mipmap.default_head)
                            .error(R.mipmap.default_head))
                    .into(mPhoto);
            mName.setText(user.getUserName());
            // Sex 1 is male with the blue label; any other value is female with the pink one.
            mLabel.setText((user.getSex() == 1 ? "男" : "女") + AppUserUtil.getAge(user.getDateBrith()) + "岁");
            mLabel.setBackgroundResource(user.getSex() == 1 ? R.drawable.label_blue : R.drawable.label_pink);
            // A null or empty signature falls back to the no-signature string.
            if (TextUtils.isEmpty(user.getSignature())) {
                mSign.setText(R.string.circle_user_no_sign);
            } else {
                mSign.setText(user.getSignature());
            }

            // A null circle list becomes an empty one, so neither the tag adapter nor the tap
            // callback ever sees null. An empty list hides the whole tag area.
            final List<Circle> circles = user.getCircles() == null ? new ArrayList<Circle>() : user.getCircles();
            mCircleFlowlayout.setVisibility(circles.isEmpty() ? View.GONE : View.VISIBLE);
            // A fresh adapter on every bind makes the flow show only this user's circles, even
            // when the row is recycled.
            mCircleFlowlayout.setAdapter(new TagAdapter<Circle>(circles) {
                @Override
                public View getView(FlowLayout parent, int position, Circle circle) {
                    // Tags are inflated against the flow layout with attach set to false, so they
                    // get its layout params and the flow adds the views itself.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.circle_tag_item, mCircleFlowlayout, false);
                    TextView title = (TextView) view.findViewById(R.id.title);
                    title.setText(circle.getName());
                    return view;
                }
            });
            mCircleFlowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // circles is the list captured for this bind, so the tapped position indexes
                    // the same list the tags were built from.
                    if (mOnItemViewClickListener != null) {
                        mOnItemViewClickListener.onCircleClick(circles.get(position));
                    }
                    return true;
                }
            });
        }
    }

    public interface OnItemViewClickListener {
        /**
         * The photo of the user at this adapter position was tapped.
         */
        void onPhotoClick(int position);

        /**
         * One of a user's circle tags was tapped.
         */
        void onCircleClick(Circle circle);
    }
}
