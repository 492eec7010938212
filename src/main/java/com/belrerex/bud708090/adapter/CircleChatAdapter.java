/*
 * Keeps a copy of the conversation in time order and binds each message with either the left or
 * the right layout. The layout is picked per position by comparing the message's user id with the
 * userId stored through SPUtils. Each bind uses the previous message's creation time to decide
 * whether to show a time line. It then loads the round avatar, hides the name on the user's own
 * messages, and shows either the text or a rounded picture whose tap opens PhotoListActivity with
 * that single picture. setMoreDataList inserts older pages at the front and redraws the message
 * that used to be first, so its time line is decided again.
 */
package com.belrerex.bud708090.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.belrerex.bud708090.bean.CircleConversation;
import com.belrerex.bud708090.ui.activity.PhotoListActivity;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.utils.TimeUtils;
import com.belrerex.bud708090.widget.GlideCircleTransform;
import com.belrerex.bud708090.widget.GlideRoundTransform;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Messages of a circle chat, oldest first. The signed-in user's messages sit on the right, the
 * others' on the left with the sender's name. A message is a text or, when it has a picture, the
 * picture; tapping the picture opens it large. Avatar taps are reported by position.
 */
public class CircleChatAdapter extends RecyclerView.Adapter<CircleChatAdapter.ChatHolder> {

    private static final int TYPE_OTHER = 0;
    private static final int TYPE_MINE = 1;
    /**
     * A time line is shown above a message sent at least this long after the one before it.
     */
    private static final long TIME_GAP = 5 * 60 * 1000L;

    private Context mContext;
    private List<CircleConversation> mDataList = new ArrayList<>();
    private OnItemViewClickListener mOnItemViewClickListener;
    /**
     * This is the pattern createTime strings must match for showTime to measure a gap. One
     * instance is shared by every parse.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public CircleChatAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the messages with a copy of the given list, which must be in time order.
     */
    public void setDataList(List<CircleConversation> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Puts a page of older messages (in time order) before the current ones.
     */
    public void setMoreDataList(List<CircleConversation> list) {
        // Example: 30 messages plus 20 older ones puts the new items at positions 0 to 19. The
        // previous first message moves to position 20 and is rebound by
        // notifyItemChanged(list.size()).
        mDataList.addAll(0, list);
        notifyItemRangeInserted(0, list.size());
        // The first old message may now need (or lose) its time line.
        if (mDataList.size() > list.size()) {
            // When the list was empty before, its size equals list.size() and there is no old
            // first message to redraw.
            notifyItemChanged(list.size());
        }
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.mOnItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The id is read from preferences on every call, with -1 when none is stored.
        // onBindViewHolder calls this method again to get the mine flag.
        int myId = SPUtils.getSP(mContext, "userId", -1);
        return mDataList.get(position).getUserId() == myId ? TYPE_MINE : TYPE_OTHER;
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_MINE ? R.layout.item_circle_chat_right : R.layout.item_circle_chat_left;
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new ChatHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChatHolder holder, int position) {
        // The side is computed again here rather than kept in the holder. It matches the layout
        // chosen in onCreateViewHolder for the same view type.
        holder.bindView(mDataList.get(position), position, getItemViewType(position) == TYPE_MINE);
        holder.mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, and the index is reported rather than the
                // message.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && mOnItemViewClickListener != null) {
                    mOnItemViewClickListener.onPhoto(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * True for the first message and for one sent TIME_GAP or more after the previous message.
     * Times that do not parse count as a gap.
     */
    private boolean showTime(int position) {
        // The first message always shows its time because there is no earlier message to compare
        // with.
        if (position == 0) {
            return true;
        }
        String time = mDataList.get(position).getCreateTime();
        String before = mDataList.get(position - 1).getCreateTime();
        // If the current time is empty, no line is shown. If the current time is set but the
        // previous one is empty, the line is shown.
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(before)) {
            return !TextUtils.isEmpty(time);
        }
        try {
            // Example: 10:00:00 followed by 10:05:00 gives a gap of 300000 ms, which equals
            // TIME_GAP, so the line is shown. A second message at 10:04:59 gives a smaller gap, so
            // the line is hidden.
            return mFormat.parse(time).getTime() - mFormat.parse(before).getTime() >= TIME_GAP;
        } catch (ParseException e) {
            // A time that does not parse shows its line rather than hiding it.
            return true;
        }
    }

    /**
     * Starts the photo viewer with a one-element list and index 0. The fade transition is applied
     * only when the context is an Activity, since overridePendingTransition belongs to Activity.
     */
    private void openPicture(String url) {
        ArrayList<String> images = new ArrayList<>();
        images.add(url);
        Intent intent = new Intent(mContext, PhotoListActivity.class);
        intent.putStringArrayListExtra("data", images);
        intent.putExtra("position", 0);
        mContext.startActivity(intent);
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(R.anim.anim_fade_forword_enter, R.anim.anim_fade_forword_exit);
        }
    }

    class ChatHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.time)
        TextView mTime;
        @BindView(R.id.photo)
        ImageView mPhoto;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.content)
        TextView mContent;
        @BindView(R.id.picture)
        ImageView mPicture;

        public ChatHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(CircleConversation bean, int position, boolean mine) {
            if (showTime(position)) {
                mTime.setVisibility(View.VISIBLE);
                // The text of the time line is TimeUtils.dynamicTimeFormat applied to the raw
                // createTime.
                mTime.setText(TimeUtils.dynamicTimeFormat(bean.getCreateTime()));
            } else {
                mTime.setVisibility(View.GONE);
            }
            Glide.with(mContext)
                    .load("http://www.media-host.example/" + bean.getImage())
                    .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext))
                            .placeholder(R.mipmap.default_head)
                            .error(R.mipmap.default_head))
                    .into(mPhoto);
            // My own name is not repeated over my messages.
            mName.setVisibility(mine ? View.GONE : View.VISIBLE);
            mName.setText(bean.getUserName());

            final String picture = bean.getPicture();
            if (TextUtils.isEmpty(picture)) {
                mContent.setVisibility(View.VISIBLE);
                mContent.setText(bean.getContent());
                // Clearing Glide cancels any pending picture load from the holder's previous
                // message, so a recycled text row does not later show an old picture. The click
                // listener is removed for the same reason.
                Glide.with(mContext).clear(mPicture);
                mPicture.setVisibility(View.GONE);
                mPicture.setOnClickListener(null);
            } else {
                mContent.setVisibility(View.GONE);
                mPicture.setVisibility(View.VISIBLE);
                // The final url is captured by the click listener, so the viewer opens exactly the
                // picture loaded here.
                final String url = "http://www.chatapp.example/" + picture;
                Glide.with(mContext)
                        .load(url)
                        .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(mContext, 4))
                                .placeholder(R.drawable.ph_image)
                                .error(R.mipmap.image_error))
                        .into(mPicture);
                mPicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPicture(url);
                    }
                });
            }
        }
    }

    public interface OnItemViewClickListener {
        /**
         * The sender's picture of the message at this position was tapped.
         */
        void onPhoto(int index);
    }
}
