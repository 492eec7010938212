/*
 * Keeps the IM conversations in a list that updateConversations replaces and arrange re-sorts, and
 * shows them below two header rows, so adapter position equals list index plus 2. arrange sorts by
 * the last message's timestamp, newest first, and then moves the pinned user's conversation to
 * index 0. The pinned id is read again from SP "make_top_id" on every update and on every row
 * bind, where it drives the pin mark. Each bind derives the message summary, its time text and the
 * unread badge from the conversation through TIMConversationExt.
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
import com.bumptech.glide.request.RequestOptions;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.ConversationBean;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.widget.GlideCircleTransform;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The message list: two fixed header rows (row 0 customer service, view type 0; row 1 the chat
 * list, view type 1), then one row per IM conversation (view type 2) with the user's picture and
 * name, the last message, its time and the unread count. Conversations are ordered newest first,
 * with the one pinned in SP "make_top_id" on top. Conversation indexes (getConversation,
 * deleteConversation) do not count the header rows.
 */
public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SERVICE = 0;
    private static final int TYPE_CHAT_LIST = 1;
    private static final int TYPE_CONVERSATION = 2;
    /**
     * Conversation i sits at adapter position i + HEADER_COUNT.
     */
    private static final int HEADER_COUNT = 2;

    private Context mContext;
    /**
     * getConversationList returns this list itself, so a caller's changes to it take effect
     * without any notify.
     */
    private List<ConversationBean> mDataList = new ArrayList<>();

    public ConversationAdapter(Context context) {
        mContext = context;
    }

    public void updateConversations(List<ConversationBean> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        // Sorting after the copy keeps the order whatever order the caller's list is in; the
        // default -1 means nothing is pinned.
        arrange(SPUtils.getSP(mContext, "make_top_id", -1));
        notifyDataSetChanged();
    }

    public ConversationBean getConversation(int position) {
        // Takes a list index, so callers must subtract HEADER_COUNT from an adapter position
        // first.
        return mDataList.get(position);
    }

    public List<ConversationBean> getConversationList() {
        return mDataList;
    }

    /**
     * Puts the conversation pinned in SP "make_top_id" on top.
     */
    public void setTopConversation() {
        arrange(SPUtils.getSP(mContext, "make_top_id", -1));
        notifyDataSetChanged();
    }

    /**
     * Unpins the conversation with the user of this id: it goes back to its place by time.
     */
    public void clearTopConversation(int id) {
        int topId = SPUtils.getSP(mContext, "make_top_id", -1);
        // Only the order changes here; the stored "make_top_id" value is not written.
        arrange(topId == id ? -1 : topId);
        notifyDataSetChanged();
    }

    public void deleteConversation(int position) {
        // The position is a list index; out-of-range values are ignored rather than thrown.
        if (position < 0 || position >= mDataList.size()) {
            return;
        }
        mDataList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Newest last message first, then the conversation with the user topId (if any) moved on top.
     */
    private void arrange(int topId) {
        // Collections.sort is stable, so conversations with equal timestamps keep their previous
        // relative order.
        Collections.sort(mDataList, new Comparator<ConversationBean>() {
            @Override
            public int compare(ConversationBean o1, ConversationBean o2) {
                long t1 = lastTime(o1);
                long t2 = lastTime(o2);
                // A descending compare: t1 = 100 and t2 = 200 returns 1, so o2 (newer) comes
                // first. Conversations with no last message have time 0 and end up last.
                return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
            }
        });
        // Any negative id means nothing is pinned.
        if (topId < 0) {
            return;
        }
        for (int i = 0; i < mDataList.size(); i++) {
            User user = mDataList.get(i).getUser();
            if (user != null && user.getId() == topId) {
                // remove(i) followed by add(0, …) moves one entry and keeps the others in order;
                // break stops after the first conversation with that user.
                mDataList.add(0, mDataList.remove(i));
                break;
            }
        }
    }

    private static TIMMessage lastMessage(ConversationBean bean) {
        // A bean without an IM conversation has no last message.
        if (bean.getConversation() == null) {
            return null;
        }
        return new TIMConversationExt(bean.getConversation()).getLastMsg();
    }

    private static long lastTime(ConversationBean bean) {
        TIMMessage message = lastMessage(bean);
        // A missing message counts as time 0, so such rows sort below all others.
        return message == null ? 0 : message.timestamp();
    }

    /**
     * One line for the last message: its text, or what kind of message it was.
     */
    private static String summary(TIMMessage message) {
        if (message == null) {
            return "";
        }
        // Only the first element of the message decides the summary.
        TIMElem elem = message.getElement(0);
        if (elem == null) {
            return "";
        }
        TIMElemType type = elem.getType();
        if (type == TIMElemType.Text) {
            // The cast cannot fail because the type was checked as Text.
            return ((TIMTextElem) elem).getText();
        } else if (type == TIMElemType.Image) {
            // Image and custom elements show fixed tags instead of content; any other type gives
            // an empty line.
            return "[图片]";
        } else if (type == TIMElemType.Custom) {
            return "[礼物]";
        }
        return "";
    }

    /**
     * Today's times as HH:mm, this year's as MM-dd, older ones with the year.
     */
    private static String formatTime(long seconds) {
        // The timestamp is in seconds and Date takes milliseconds, so it is multiplied by 1000.
        Date date = new Date(seconds * 1000);
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        String pattern;
        // The year is compared first, so the same day of the year in a different year still counts
        // as another year and shows the year.
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "HH:mm";
        }
        // A new formatter is built on each call with a fixed locale, so the output does not follow
        // the device's locale.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are the headers; every later position is a conversation.
        if (position == 0) {
            return TYPE_SERVICE;
        } else if (position == 1) {
            return TYPE_CHAT_LIST;
        }
        return TYPE_CONVERSATION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_CONVERSATION) {
            return new ConversationHolder(inflater.inflate(R.layout.item_conversation, parent, false));
        }
        // Both header types share one layout; only the title set in onBindViewHolder tells them
        // apart.
        return new HeaderHolder(inflater.inflate(R.layout.item_conversation_header, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bindView(position == 0 ? "客服" : "聊天列表");
        } else {
            ((ConversationHolder) holder).bindView(mDataList.get(position - HEADER_COUNT));
        }
    }

    @Override
    public int getItemCount() {
        // There are always at least the 2 header rows, even with no conversations.
        return HEADER_COUNT + mDataList.size();
    }

    class HeaderHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView mTitle;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(String title) {
            mTitle.setText(title);
        }
    }

    class ConversationHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.photo)
        ImageView mPhoto;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.top_mark)
        ImageView mTopMark;
        @BindView(R.id.time)
        TextView mTime;
        @BindView(R.id.last_message)
        TextView mLastMessage;
        @BindView(R.id.unread)
        TextView mUnread;

        public ConversationHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(ConversationBean bean) {
            User user = bean.getUser();
            // The name and mark are reset in both branches because holders are recycled across
            // rows.
            if (user != null) {
                Glide.with(mContext).load("http://www.chatapp.example/" + user.getImage())
                        .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext)))
                        .into(mPhoto);
                mName.setText(user.getUserName());
                // The pin mark is checked against SP on every bind, not against the list order.
                mTopMark.setVisibility(user.getId() == SPUtils.getSP(mContext, "make_top_id", -1)
                        ? View.VISIBLE : View.GONE);
            } else {
                mName.setText("");
                mTopMark.setVisibility(View.GONE);
            }

            TIMMessage last = lastMessage(bean);
            mLastMessage.setText(summary(last));
            // With no last message, both the summary and the time are blank.
            mTime.setText(last == null ? "" : formatTime(last.timestamp()));

            // The unread count comes from the IM conversation; it is 0 when the bean has none.
            long unread = bean.getConversation() == null ? 0
                    : new TIMConversationExt(bean.getConversation()).getUnreadMessageNum();
            if (unread > 0) {
                mUnread.setVisibility(View.VISIBLE);
                // Example: 150 unread shows "99+", 5 shows "5", and 0 hides the badge.
                mUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            } else {
                mUnread.setVisibility(View.GONE);
            }
        }
    }
}
