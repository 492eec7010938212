/*
 * Binds the user's Circle entries to one row layout that takes one of two looks, chosen from each
 * circle's getViewType. A review entry shows a coloured label for its status and hides the count,
 * the edit button and the members. Any other entry shows the member count, the edit button and the
 * member strip built by MoreCircleAdapter.bindUsers. Row taps report the adapter position, edit
 * taps report the bound Circle, and member picture taps go through the mPhotoClick relay.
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
import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.widget.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * The circles the user created. Entries of view type 1 are applications still in review: they show
 * their review state instead of members and have no edit action. Created circles show their
 * members and an edit button.
 */
public class MyCircleAdapter extends RecyclerView.Adapter<MyCircleAdapter.MyCircleHolder> {

    /**
     * Circle.getViewType() of an entry from the review list (see MyCircleFragment).
     */
    private static final int VIEW_TYPE_REVIEW = 1;
    /**
     * Review states of such an entry (Circle.getStatus()).
     */
    private static final int STATUS_REVIEWING = 0;
    /**
     * Any status other than these two is shown as a failed review.
     */
    private static final int STATUS_PASSED = 1;
    /**
     * Most member pictures shown in one row.
     */

    private Context mContext;
    private List<Circle> mDataList = new ArrayList<>();
    private OnItemViewClickListener mOnItemViewClickListener;

    /** Hands a member picture's tap to the listener set at the time of the tap. */
    private final MoreCircleAdapter.OnPhotoClickListener mPhotoClick = new MoreCircleAdapter.OnPhotoClickListener() {
        @Override
        public void onPhotoClick(User user) {
            // Read at tap time, so member pictures drawn before the listener was set still report
            // to it.
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onPhotoClick(user);
            }
        }
    };

    public MyCircleAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the rows with a copy of the given circles.
     */
    public void setDataList(List<Circle> list) {
        // Because the list is copied, later changes to the caller's list do not show until
        // setDataList is called again. An empty list leaves no rows.
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.mOnItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public MyCircleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves both looks, and a recycled row can come from either kind, so bindView
        // must set every view's visibility on each bind.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_circle, parent, false);
        return new MyCircleHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyCircleHolder holder, int position) {
        // Taken from the bound position for the edit handler, which therefore sends the Circle
        // object itself rather than an index.
        final Circle circle = mDataList.get(position);
        holder.bindView(circle);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && mOnItemViewClickListener != null) {
                    mOnItemViewClickListener.onItemClick(pos);
                }
            }
        });
        // The edit button is GONE for review entries, so only non-review rows can send
        // onEditerClick.
        holder.mEditer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemViewClickListener != null) {
                    mOnItemViewClickListener.onEditerClick(circle);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class MyCircleHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.logo)
        ImageView mLogo;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.review_state)
        TextView mReviewState;
        @BindView(R.id.user_count)
        TextView mUserCount;
        @BindView(R.id.introduction)
        TextView mIntroduction;
        @BindView(R.id.users_layout)
        LinearLayout mUsersLayout;
        @BindView(R.id.editer)
        TextView mEditer;

        public MyCircleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(Circle circle) {
            Glide.with(mContext)
                    .load("http://www.circles.example/" + circle.getLogo())
                    .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(mContext, 4))
                            .placeholder(R.drawable.ph_image)
                            .error(R.mipmap.image_error))
                    .into(mLogo);
            mName.setText(circle.getName());
            mIntroduction.setText(circle.getBrief());
            if (circle.getViewType() == VIEW_TYPE_REVIEW) {
                mReviewState.setVisibility(View.VISIBLE);
                // Status 0 gives the yellow reviewing label, 1 the green passed label, and any
                // other value, such as 2, the pink failed label.
                if (circle.getStatus() == STATUS_REVIEWING) {
                    mReviewState.setText(R.string.circle_reviewing);
                    mReviewState.setBackgroundResource(R.drawable.label_yellow);
                } else if (circle.getStatus() == STATUS_PASSED) {
                    mReviewState.setText(R.string.circle_review_passed);
                    mReviewState.setBackgroundResource(R.drawable.label_green);
                } else {
                    mReviewState.setText(R.string.circle_review_failed);
                    mReviewState.setBackgroundResource(R.drawable.label_pink);
                }
                // The row may last have shown a created circle, and without these steps a review
                // entry would keep that circle's count, edit button or member pictures. Removing
                // the pictures, not just hiding them, also drops their click handlers.
                mUserCount.setVisibility(View.GONE);
                mEditer.setVisibility(View.GONE);
                mUsersLayout.removeAllViews();
                mUsersLayout.setVisibility(View.GONE);
            } else {
                // The reverse reset: a label left from an earlier review entry is hidden, and the
                // count and edit button are shown again. bindUsers sets the strip's own visibility
                // and hides it when the circle has no members.
                mReviewState.setVisibility(View.GONE);
                mUserCount.setVisibility(View.VISIBLE);
                mUserCount.setText(mContext.getString(R.string.circle_user_count, circle.getNumber()));
                mEditer.setVisibility(View.VISIBLE);
                MoreCircleAdapter.bindUsers(mContext, mUsersLayout, circle.getUser(), mPhotoClick);
            }
        }
    }

    public interface OnItemViewClickListener {
        void onItemClick(int index);

        void onPhotoClick(User user);

        void onEditerClick(Circle circle);
    }
}
