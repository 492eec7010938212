/*
 * Binds Circle objects to rows with a rounded logo from a fixed server prefix, name, joined mark,
 * member count, brief and a strip of round member pictures. setDataList replaces the rows, and
 * setMoreData appends a page with a range insert. Row taps go straight to the
 * OnItemViewClickListener by adapter position. Member picture taps pass through the mPhotoClick
 * relay that the static bindUsers attaches, and MyCircleAdapter calls bindUsers with its own
 * relay.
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
import com.belrerex.bud708090.widget.GlideCircleTransform;
import com.belrerex.bud708090.widget.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * List of circles: logo, name, member count, brief and the pictures of the first members. A row
 * tap is reported by position, a member picture tap with the member.
 */
public class MoreCircleAdapter extends RecyclerView.Adapter<MoreCircleAdapter.MoreCircleHolder> {

    /**
     * Most member pictures shown in one row.
     */
    private static final int MAX_USERS = 6;

    private Context mContext;
    private List<Circle> mDataList = new ArrayList<>();
    private OnItemViewClickListener mOnItemViewClickListener;

    /** Hands a member picture's tap to the listener set at the time of the tap. */
    private final OnPhotoClickListener mPhotoClick = new OnPhotoClickListener() {
        @Override
        public void onPhotoClick(User user) {
            // Because the relay reads the field at tap time, member pictures built before
            // setOnItemViewClickListener was called still reach the listener set later.
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onPhotoClick(user);
            }
        }
    };

    public MoreCircleAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the rows with a copy of the given circles.
     */
    public void setDataList(List<Circle> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of circles after the current rows.
     */
    public void setMoreData(List<Circle> list) {
        // Read before addAll: with 15 rows and a page of 5, positions 15 to 19 are reported as
        // inserted, and rows already shown are not rebound.
        int start = mDataList.size();
        mDataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.mOnItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public MoreCircleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_more_circle, parent, false);
        return new MoreCircleHolder(view);
    }

    @Override
    public void onBindViewHolder(final MoreCircleHolder holder, int position) {
        holder.bindView(mDataList.get(position));
        // A new handler is set on every bind, but it asks the holder for its position at tap time.
        // A row shifted by a later insert therefore reports where it is now, and NO_POSITION taps
        // are dropped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && mOnItemViewClickListener != null) {
                    mOnItemViewClickListener.onItemClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class MoreCircleHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.logo)
        ImageView mLogo;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.joined)
        TextView mJoined;
        @BindView(R.id.user_count)
        TextView mUserCount;
        @BindView(R.id.introduction)
        TextView mIntroduction;
        @BindView(R.id.users_layout)
        LinearLayout mUsersLayout;

        public MoreCircleHolder(View itemView) {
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
            // GONE rather than INVISIBLE, so the joined mark takes no room for circles the user
            // has not joined.
            mJoined.setVisibility(circle.isJoin() ? View.VISIBLE : View.GONE);
            // getNumber fills the count placeholder of the circle_user_count string.
            mUserCount.setText(mContext.getString(R.string.circle_user_count, circle.getNumber()));
            mIntroduction.setText(circle.getBrief());
            bindUsers(mContext, mUsersLayout, circle.getUser(), mPhotoClick);
        }
    }

    /**
     * Fills the member row with up to MAX_USERS round pictures; the row is hidden when the circle
     * came without members. MyCircleAdapter shares it.
     */
    static void bindUsers(Context context, LinearLayout layout, List<User> users,
                          final OnPhotoClickListener listener) {
        // Row views are recycled, so without this a reused row would keep the previous circle's
        // member pictures and add more after them.
        layout.removeAllViews();
        if (users == null || users.isEmpty()) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 28 dp and 6 dp to pixels, rounding to the nearest. At density 2.0 a picture is
        // 56 px with a 12 px gap; at 1.5 they are 42 and 9.
        int size = (int) (28 * density + 0.5f);
        int margin = (int) (6 * density + 0.5f);
        // A circle with 9 members shows the first 6, and one with 3 shows all 3.
        int count = Math.min(users.size(), MAX_USERS);
        for (int i = 0; i < count; i++) {
            final User user = users.get(i);
            ImageView photo = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = margin;
            photo.setLayoutParams(params);
            // The user name becomes the content description, so each picture has a label for
            // accessibility services.
            photo.setContentDescription(user.getUserName());
            Glide.with(context)
                    .load("http://www.media-host.example/" + user.getImage())
                    .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(context))
                            .placeholder(R.mipmap.default_head)
                            .error(R.mipmap.default_head))
                    .into(photo);
            // Each handler captures its own final user, so the listener receives the member that
            // was tapped rather than a position. listener must not be null, since it is called
            // without a check.
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPhotoClick(user);
                }
            });
            layout.addView(photo);
        }
    }

    /** A tap on a member's picture in a circle row. */
    interface OnPhotoClickListener {
        void onPhotoClick(User user);
    }

    public interface OnItemViewClickListener {
        void onItemClick(int position);

        void onPhotoClick(User user);
    }
}
