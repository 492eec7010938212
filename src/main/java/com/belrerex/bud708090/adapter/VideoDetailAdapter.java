/*
 * Shows a list of ShowDynamic video posts in a RecyclerView and turns taps on each row into
 * EventBus events. Each bind fills a VideoDetailHolder with the avatar, name, counts, publish time
 * and cover image. It then chooses which action icons to show by comparing the post's author with
 * the user id read at construction. Click and praise callbacks post MyEvent2 objects carrying a
 * numeric code and a map of values. Praise taps are throttled per post through the shared
 * Constants.praiseMap.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.ShowDynamic;
import com.belrerex.bud708090.business.Constants;
import com.belrerex.bud708090.events.MyEvent2;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.utils.TimeUtils;
import com.belrerex.bud708090.widget.GlideCircleTransform;
import com.belrerex.bud708090.widget.MarqueTextView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VideoDetailAdapter extends RecyclerView.Adapter<VideoDetailAdapter.VideoDetailHolder> {
    private Context mContext;
    private List<ShowDynamic> mDataList;
    /**
     * Read once at construction, defaulting to -1 when no id is stored; it decides which rows
     * count as the user's own posts.
     */
    private final int mUserId;
    private int mType;

    public VideoDetailAdapter(Context context, int type) {
        mContext = context;
        mType = type;
        mUserId = SPUtils.getSP(context, "userId", -1);

    }

    /**
     * Keeps the given list object itself, so later changes to that list show only after another
     * notify call; passing null shows zero rows.
     */
    public void setDataList(List<ShowDynamic> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public VideoDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_view_video_detail, parent, false);
        VideoDetailHolder holder = new VideoDetailHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(VideoDetailHolder holder, int position) {
        // bindView stores position in holder.mPosition, so the check below holds on every bind.
        holder.bindView(mDataList.get(position), position);
        if (position == holder.mPosition) {
            ShowDynamic bean = mDataList.get(position);
            // Rows are recycled, so both branches set the private chat layout, reward icon and dot
            // explicitly; otherwise a row would keep the icons of the post it showed before. The
            // user's own post shows only the dot, and any other post shows private chat and reward
            // but no dot. The visibility checks only skip calls that would change nothing.
            if (bean.getUserId() == mUserId) {//用户是自己
                if (holder.mLlPrivateChatLayout.getVisibility() == View.VISIBLE) {
                    holder.mLlPrivateChatLayout.setVisibility(View.GONE);
                }
                if (holder.mIvReward.getVisibility() == View.VISIBLE) {
                    holder.mIvReward.setVisibility(View.GONE);
                }
                holder.mIvDot.setVisibility(View.VISIBLE);


            } else {
                if (holder.mIvDot.getVisibility() == View.VISIBLE) {
                    holder.mIvDot.setVisibility(View.GONE);
                }
                holder.mLlPrivateChatLayout.setVisibility(View.VISIBLE);
                holder.mIvReward.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public int getItemCount() {
        // Until a list is set the adapter reports zero rows, so onBindViewHolder never reads a
        // null mDataList.
        return mDataList == null ? 0 : mDataList.size();
    }

    class VideoDetailHolder extends RecyclerView.ViewHolder implements SparkEventListener {
        @BindView(R.id.photo)
        ImageView mPhoto;
        @BindView(R.id.name)
        MarqueTextView mName;
        @BindView(R.id.vip)
        ImageView mVip;

        @BindView(R.id.rl)
        RelativeLayout mRl;
        @BindView(R.id.video_image)
        ImageView mVideoImage;
        @BindView(R.id.video_view)
        TXCloudVideoView mVideoView;
        @BindView(R.id.iv_private_chat)
        ImageView mIvPrivateChat;
        @BindView(R.id.ll_private_chat_layout)
        LinearLayout mLlPrivateChatLayout;
        @BindView(R.id.iv_praise)
        SparkButton mIvPraise;
        @BindView(R.id.tv_praise)
        TextView mTvPraise;
        @BindView(R.id.iv_comment)
        ImageView mIvComment;
        @BindView(R.id.tv_comment)
        TextView mTvComment;
        @BindView(R.id.iv_share)
        ImageView mIvShare;
        @BindView(R.id.tv_share)
        TextView mTvShare;
        @BindView(R.id.iv_dot)
        ImageView mIvDot;
        @BindView(R.id.iv_reward)
        ImageView mIvReward;
        @BindView(R.id.ll)
        LinearLayout mLl;
        @BindView(R.id.tv_des)
        TextView mTvDes;
        @BindView(R.id.play_count)
        TextView mPlayCount;
        @BindView(R.id.publish_time)
        TextView mPublishTime;
        @BindView(R.id.ll_2)
        LinearLayout mLl2;
        private ShowDynamic mBean;

        public VideoDetailHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        private int mPosition;

        /**
         * Must run before any click or praise callback, since those read the mBean and mPosition
         * stored here. An empty avatar path falls back to default_head, and both cases are cropped
         * through GlideCircleTransform.
         */
        public void bindView(ShowDynamic bean, int position) {
            mBean = bean;
            mPosition = position;
            String userImage = bean.getUserImage();
            if (!TextUtils.isEmpty(userImage)) {
                Glide.with(mContext).load("http://www.videoapp.example/" + userImage)
                        .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext)))
                        .into(mPhoto);
            } else {
                Glide.with(mContext)
                        .load(R.mipmap.default_head)
                        .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext)))
                        .into(mPhoto);
            }
            mName.setText(bean.getUserName());
            mName.setSelected(true);
            mTvDes.setText(TextUtils.isEmpty(bean.getContent()) ? "" : bean.getContent());
            mTvPraise.setText(handleCount(bean.getPraiseNumber()));
            mTvComment.setText(handleCount(bean.getCommentNumber()));
            mTvShare.setText(handleCount(bean.getForwardNumber()));
            mIvPraise.setChecked(bean.isAttention());
            mIvPraise.setEventListener(this);
            String[] timeOfMdHmsS = TimeUtils.getTimeOfMdHmsS(bean.getCreateTime());
            // Shows the second and third elements of the array from TimeUtils, joined by a hyphen.
            mPublishTime.setText(timeOfMdHmsS[1] + "-" + timeOfMdHmsS[2]);
            Glide.with(mContext).load(bean.getVideoImage()).into(mVideoImage);
        }

        /**
         * Counts above 9999 become tens of thousands with one truncated decimal and a w suffix.
         * For 12345: 12345 / 10000 = 1 and 2345 / 1000 = 2, giving "1.2w"; 19999 gives "1.9w"
         * rather than rounding up. 9999 stays "9999", and null gives "0".
         */
        public String handleCount(Integer count) {
            if (count == null)
                return "0";
            if (count > 9999) {
                return (count / 10000) + "." + (count % 10000) / 1000 + "w";
            } else {
                return count + "";
            }

        }

        /**
         * Each id listed here gets a debounced listener from the binding class, and the switch
         * sends it to the handler that posts the matching event.
         */
        @OnClick({R.id.photo, R.id.iv_comment, R.id.iv_share, R.id.iv_private_chat, R.id.iv_reward, R.id.iv_dot})
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.photo:
                    switchPhoto();
                    break;
                case R.id.iv_comment:
                    switchComment();
                    break;
                case R.id.iv_share:
                    switchShare();
                    break;
                case R.id.iv_private_chat:
                    switchChat();
                    break;
                case R.id.iv_reward:
                    switchReward();
                    break;
                case R.id.iv_dot:
                    switchDel();
                    break;

            }
        }

        /**
         * Each handler below posts a MyEvent2 whose first argument is a fixed code and whose map
         * holds the values the subscriber reads; this one sends the post id under pid.
         */
        private void switchReward() {
            Map<String, Object> map = new HashMap<>();
            map.put("pid", mBean.getDynamicId());
            EventBus.getDefault().post(new MyEvent2(10, map));
        }

        private void switchDel() {
            Map<String, Object> map = new HashMap<>();
            map.put("id", mBean.getDynamicId());
            map.put("position", mPosition);
            EventBus.getDefault().post(new MyEvent2(13, map));

        }

        private void switchPhoto() {//头像
            Integer userId = mBean.getUserId();
            Map<String, Object> map = new HashMap<>();
            map.put("userId", userId);
            EventBus.getDefault().post(new MyEvent2(2, map));
        }

        /**
         * Here the pid key carries the row position, not the post id.
         */
        private void switchShare() {//转发
            Map<String, Object> map = new HashMap<>();
            map.put("pid", mPosition);
            EventBus.getDefault().post(new MyEvent2(1, map));
        }

        private void switchComment() {//评论
            Map<String, Object> map = new HashMap<>();
            map.put("msg", mBean.getDynamicId());
            EventBus.getDefault().post(new MyEvent2(8, map));
        }

        private void switchChat() {
            Map<String, Object> map = new HashMap<>();
            map.put("chat_to", mBean.getUserId() + "");
            map.put("userName", mBean.getUserName() + "");
            map.put("photo", mBean.getUserImage() + "");
            EventBus.getDefault().post(new MyEvent2(11, map));

        }

        @Override
        public void onEvent(ImageView button, boolean buttonState) {

        }

        /**
         * Acts only when the button ends checked. A post already in Constants.praiseMap is
         * accepted only if more than 30,000 ms have passed since its stored time. Stored at
         * 100,000 and pressed at 125,000 gives 25,000, so an event with code 7 and a message is
         * posted. Pressed at 131,000 gives 31,000, so the time is replaced and doPraise runs. A
         * post not yet in the map is recorded and accepted at once.
         */
        @Override
        public void onEventAnimationEnd(ImageView button, boolean buttonState) {
            long pressTime = System.currentTimeMillis();
            Integer dynamic = mBean.getDynamicId();
            if (buttonState) {
                // The map lives in Constants, so the limit is kept per post id rather than per row
                // view.
                boolean containsKey = Constants.praiseMap.containsKey(dynamic);
                if (containsKey) {
                    Long oldTime = Constants.praiseMap.get(dynamic);
                    if ((pressTime - oldTime) > 30 * 1000) {
                        Constants.praiseMap.put(dynamic, pressTime);
                        doPraise(dynamic);
                    } else {
                        Map<String, Object> map = new HashMap<>();
                        map.put("msg", "多次点赞不得小于30S");
                        EventBus.getDefault().post(new MyEvent2(7, map));
                    }
                } else {
                    Constants.praiseMap.put(dynamic, pressTime);
                    doPraise(dynamic);
                }

            }
            // Runs after every animation, accepted or not, so the button never stays checked; only
            // a later bind sets it again from isAttention.
            mIvPraise.setChecked(false);
        }

        private void doPraise(Integer dynamic) {
        }

        @Override
        public void onEventAnimationStart(ImageView button, boolean buttonState) {


        }
    }
}
