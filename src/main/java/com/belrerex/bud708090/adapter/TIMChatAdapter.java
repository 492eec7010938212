/*
 * Holds the chat messages in display order and builds each row from its message and the one before
 * it. getItemViewType picks the right or left layout from isSelf, so it does not matter which add
 * method a message came through. Older pages go in front through setMoreDataList and new messages
 * go at the end through addMessage. Both use ranged notifications, plus an extra rebind of the old
 * first row, whose time line depends on its predecessor. ChatHolder resets every content view,
 * then shows the first element as text, an image or a gift. The partner's name and picture come
 * from setUserInfo and are used by every row.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.widget.GlideCircleTransform;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Messages of a one-to-one chat, oldest first: the partner's on the left with the picture set by
 * setUserInfo, mine on the right with my own picture. A message shows its first element: text, a
 * picture, or a gift (custom element "url=...,name=...,price=..."). A time line is shown above a
 * message sent five minutes or more after the one before it.
 */
public class TIMChatAdapter extends RecyclerView.Adapter<TIMChatAdapter.ChatHolder> {

    private static final int TYPE_OTHER = 0;
    private static final int TYPE_SELF = 1;
    /**
     * Seconds between two messages above which the later one shows its time.
     */
    private static final long TIME_GAP = 5 * 60;

    private Context mContext;
    private List<TIMMessage> mDataList = new ArrayList<>();
    /**
     * Null until setUserInfo is called; the full rebind there refreshes rows bound before it.
     */
    private String mPhoto;
    private String mName;
    private String mSelfPhoto;
    private OnItemViewClickListener mOnItemViewClickListener;

    public TIMChatAdapter(Context context) {
        mContext = context;
        // Built once here from the saved user head, so a later change to that setting shows only
        // in a new adapter.
        mSelfPhoto = "http://www.chatapp.example/" + SPUtils.getSP(context, "userHead", "");
    }

    /**
     * The partner's picture (a full URL) and name.
     */
    public void setUserInfo(String photo, String name) {
        mPhoto = photo;
        mName = name;
        // Rebinds every row, because all partner pictures and gift lines use these values.
        notifyDataSetChanged();
    }

    public List<TIMMessage> getDataList() {
        // Returns the live list, not a copy, so a caller that changes it must notify the adapter
        // itself.
        return mDataList;
    }

    /**
     * Older messages (oldest first) go in front of the shown ones.
     */
    public void setMoreDataList(List<TIMMessage> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        boolean hadData = !mDataList.isEmpty();
        // For example, with 3 rows shown and 2 older ones added, the new rows take positions 0 and
        // 1 and the old first row moves to 2, which is list.size().
        mDataList.addAll(0, list);
        notifyItemRangeInserted(0, list.size());
        if (hadData) {
            // The former first message now has one before it, so its time line may change.
            notifyItemChanged(list.size());
        }
    }

    /**
     * A message received from the partner.
     */
    public void onNewMessage(TIMMessage message) {
        addMessage(message);
    }

    /**
     * A message I sent.
     */
    public void sendMessage(TIMMessage message) {
        addMessage(message);
    }

    /**
     * Null messages are ignored. Only the new last row is notified, because a row's time line
     * depends only on its predecessor, so the previous last row is unaffected.
     */
    private void addMessage(TIMMessage message) {
        if (message == null) {
            return;
        }
        mDataList.add(message);
        notifyItemInserted(mDataList.size() - 1);
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.mOnItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The same check chooses the layout in onCreateViewHolder and the side in bindView, so a
        // row's layout and content always agree.
        return mDataList.get(position).isSelf() ? TYPE_SELF : TYPE_OTHER;
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_SELF ? R.layout.item_tim_chat_right : R.layout.item_tim_chat_left;
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new ChatHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatHolder holder, int position) {
        TIMMessage message = mDataList.get(position);
        // The first row has no predecessor, so it always shows its time.
        TIMMessage previous = position > 0 ? mDataList.get(position - 1) : null;
        holder.bindView(message, previous, getItemViewType(position) == TYPE_SELF);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Today's times as HH:mm, earlier ones with the date.
     */
    private static String formatTime(long seconds) {
        // The timestamps are in seconds, while Date needs milliseconds.
        Date date = new Date(seconds * 1000);
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        String pattern;
        // The year is checked first, so the same day of year in another year still gets the full
        // date. A message from an earlier day this year gets "MM-dd HH:mm".
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        // A new formatter is made on each call, with a fixed locale so the output does not follow
        // the device language.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Reads "url=...,name=...,price=..." into {url, name, price}; missing parts stay empty.
     */
    private static String[] parseGift(String desc) {
        String[] gift = {"", "", ""};
        if (TextUtils.isEmpty(desc)) {
            return gift;
        }
        // Splitting on commas cuts short any value that itself contains a comma. Only the first
        // '=' splits a part, so an '=' inside a value survives. For example,
        // "url=a,name=rose,price=10" gives {"a","rose","10"}. A repeated key keeps its last value,
        // and parts without '=' or with unknown keys are skipped.
        for (String part : desc.split(",")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            if ("url".equals(key)) {
                gift[0] = value;
            } else if ("name".equals(key)) {
                gift[1] = value;
            } else if ("price".equals(key)) {
                gift[2] = value;
            }
        }
        return gift;
    }

    /**
     * Where to load an image element from: its thumbnail if it has one, else its first size, else
     * the local path it was sent from.
     */
    private static String imageUrl(TIMImageElem elem) {
        List<TIMImage> images = elem.getImageList();
        // A thumbnail wins wherever it sits in the list; only without one does the first entry get
        // used.
        for (TIMImage image : images) {
            if (image.getType() == TIMImageType.Thumb) {
                return image.getUrl();
            }
        }
        if (!images.isEmpty()) {
            return images.get(0).getUrl();
        }
        return elem.getPath();
    }

    class ChatHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.time)
        TextView mTime;
        @BindView(R.id.photo)
        ImageView mPhotoView;
        @BindView(R.id.content)
        TextView mContent;
        @BindView(R.id.message_image)
        ImageView mImage;
        @BindView(R.id.gift_layout)
        LinearLayout mGiftLayout;
        @BindView(R.id.gift_image)
        ImageView mGiftImage;
        @BindView(R.id.gift_name)
        TextView mGiftName;
        @BindView(R.id.gift_price)
        TextView mGiftPrice;

        public ChatHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(TIMMessage message, TIMMessage previous, boolean self) {
            // Holders are reused, so the time line is hidden explicitly when it is not shown.
            if (previous == null || message.timestamp() - previous.timestamp() >= TIME_GAP) {
                mTime.setVisibility(View.VISIBLE);
                mTime.setText(formatTime(message.timestamp()));
            } else {
                mTime.setVisibility(View.GONE);
            }

            String photo = self ? mSelfPhoto : mPhoto;
            Glide.with(mContext).load(photo)
                    .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext)))
                    .into(mPhotoView);
            if (self) {
                mPhotoView.setOnClickListener(null);
            } else {
                // Only the partner's picture opens a page: the partner's home page.
                mPhotoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemViewClickListener != null) {
                            mOnItemViewClickListener.onPhotoClick();
                        }
                    }
                });
            }

            // All three content views start hidden because a recycled holder may still show an
            // image or gift from its last message.
            mContent.setVisibility(View.GONE);
            mImage.setVisibility(View.GONE);
            mGiftLayout.setVisibility(View.GONE);
            TIMElem elem = message.getElement(0);
            // A message with no element gets a null type and falls through to an empty text row.
            TIMElemType type = elem == null ? null : elem.getType();
            if (type == TIMElemType.Image) {
                mImage.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(imageUrl((TIMImageElem) elem)).into(mImage);
            } else if (type == TIMElemType.Custom) {
                String[] gift = parseGift(((TIMCustomElem) elem).getDesc());
                mGiftLayout.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(gift[0]).into(mGiftImage);
                // The gift line's wording and direction differ for my gifts and the partner's; an
                // unset name falls back to "TA".
                String name = TextUtils.isEmpty(mName) ? "TA" : mName;
                if (self) {
                    mGiftName.setText("送给" + name + "一个" + gift[1]);
                } else {
                    mGiftName.setText(name + "送你一个" + gift[1]);
                }
                mGiftPrice.setText(gift[2] + "币");
            } else {
                mContent.setVisibility(View.VISIBLE);
                // Element types other than text, image and custom show an empty text bubble.
                mContent.setText(type == TIMElemType.Text ? ((TIMTextElem) elem).getText() : "");
            }
        }
    }

    public interface OnItemViewClickListener {
        void onPhotoClick();
    }
}
