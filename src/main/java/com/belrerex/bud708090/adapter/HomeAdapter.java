/*
 * Shows ShowDynamic posts as home_item cards in a RecyclerView, sizing each card from the measured
 * item view and turning clicks into MyEvent objects posted on the default EventBus. setDataList
 * replaces the list and setMoreData appends to it; onBindViewHolder then fills a holder through
 * HomeViewHolder.bindView. Until the first measurement, binding waits for a layout pass, caches
 * the item width and its height minus twice padding_16 in w and h, and later binds reuse those
 * sizes. Holders are inner instances, so they read the adapter's mContext and click listener
 * directly. Chat and like are hidden on posts whose user id matches the "userId" stored through
 * SPUtils.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.ShowDynamic;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.widget.BottomCornerImageView;
import com.belrerex.bud708090.widget.CornerImageView;
import com.belrerex.bud708090.widget.MarqueTextView;
import com.belrerex.bud708090.widget.MyCornerLayout;
import com.belrerex.bud708090.widget.TopCornerImageView;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {

    /**
     * Cached item width and usable height in pixels, shared by every holder; both stay 0 until the
     * first measured layout.
     */
    private int w;
    private int h;
    private Context mContext;
    /**
     * The adapter's own list; the setters copy elements into it, so later changes to a caller's
     * list do not show up here.
     */
    private List<ShowDynamic> mDataList = new ArrayList<>();

    /**
     * Replaces all items and redraws everything. dataList must not be null, because addAll throws
     * on null.
     */
    public void setDataList(List<ShowDynamic> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Appends and announces only the new range starting at the old size; for example, 10 existing
     * items plus 5 new ones inserts positions 10 to 14.
     */
    public void setMoreData(List<ShowDynamic> dataList) {
        int curPos = mDataList.size();
        mDataList.addAll(dataList);
        notifyItemRangeInserted(curPos, dataList.size());
    }

    public HomeAdapter(Context context) {
        mContext = context;
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_item, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HomeViewHolder holder, final int position) {
        // Fast path once a size has been measured; both values must be positive.
        if (w > 0 && h > 0) {
            holder.bindView(mDataList.get(position), w, h);

        } else {
            // The item has not been measured yet, so binding is deferred until the item view has
            // been laid out.
            final View parentView = holder.getParentView();
            parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes it run once; left in place, it would
                    // rebind on every later layout pass.
                    parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Writing the adapter fields here switches every later bind to the fast path.
                    w = parentView.getWidth();
                    h = parentView.getHeight();

                    int x = mContext.getResources().getDimensionPixelSize(R.dimen.padding_16);

                    // Top and bottom padding are removed from the height; for example, a 1000 px
                    // item with a 32 px padding_16 gives h = 936.
                    h -= x * 2;
                    // Binds using the position captured when onBindViewHolder ran.
                    holder.bindView(mDataList.get(position), w, h);

                }
            });

        }
        // Own posts get chat and like hidden; -1 is the fallback when no user id is stored.
        // INVISIBLE keeps their space, so the card layout does not shift.
        if (mDataList.get(position).getUserId() == SPUtils.getSP(mContext, "userId", -1)) {
            holder.mChat.setVisibility(View.INVISIBLE);
            holder.mLike.setVisibility(View.INVISIBLE);
        } else {
            holder.mChat.setVisibility(View.VISIBLE);
            holder.mLike.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Non-static so the click handlers can reach mContext and mOnItemViewClickListener.
     */
    class HomeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.top_image)
        BottomCornerImageView mTopImage;
        @BindView(R.id.video_image)
        CornerImageView mVideoImage;
        @BindView(R.id.video_view)
        TXCloudVideoView mVideoView;
        @BindView(R.id.dynamic_layout)
        RelativeLayout mDynamicLayout;
        @BindView(R.id.bottom_image)
        TopCornerImageView mBottomImage;
        @BindView(R.id.chat)
        ImageView mChat;
        @BindView(R.id.comment)
        ImageView mComment;
        @BindView(R.id.like)
        ImageView mLike;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.iv_sex)
        ImageView mIvSex;
        @BindView(R.id.age)
        TextView mAge;
        @BindView(R.id.location)
        TextView mLocation;
        @BindView(R.id.constellation)
        TextView mConstellation;
        @BindView(R.id.content)
        MarqueTextView mContent;
        @BindView(R.id.info_layout)
        LinearLayout mInfoLayout;
        @BindView(R.id.level)
        TextView mLevel;
        @BindView(R.id.my_cornerlayout)
        MyCornerLayout mMyCornerlayout;

        public HomeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Returns the item root, which onBindViewHolder measures to get the card size.
         */
        public View getParentView() {
            return itemView;
        }


        /**
         * The post currently shown, set by bindView and read by every click handler.
         */
        private ShowDynamic mBean;

        /**
         * Splits the height into 14 units of h1: each image strip is 1 unit tall and 9 units wide,
         * and the middle area is 12 units tall (1 + 12 + 1 = 14). With h = 936, h1 is about 66.86,
         * so the strips become 601 x 66 and the middle area becomes w x 802, because the int casts
         * truncate.
         */
        public void bindView(ShowDynamic bean, int w, int h) {
            mBean = bean;

            float h1 = h / 14f;
            float mH = h1 * 12;
            float w1 = h1 * 9;

            ViewGroup.LayoutParams tParams = mTopImage.getLayoutParams();
            tParams.height = (int) h1;
            tParams.width = (int) w1;
            mBottomImage.setLayoutParams(tParams);
            mTopImage.setLayoutParams(tParams);


            ViewGroup.LayoutParams cParams = mDynamicLayout.getLayoutParams();
            cParams.width = w;
            cParams.height = (int) mH;
            mDynamicLayout.setLayoutParams(cParams);


            // The corner layout takes the 9-unit width and the full 12-unit middle height,
            // centering its children.
            ViewGroup.LayoutParams vParams = mMyCornerlayout.getLayoutParams();
            vParams.width = (int) w1;
            vParams.height = (int) (mH);
            mMyCornerlayout.setLayoutParams(vParams);
            mMyCornerlayout.setGravity(Gravity.CENTER);

            // The info row matches the 9-unit column width and wraps its height to the content.
            ViewGroup.LayoutParams iParams = mInfoLayout.getLayoutParams();
            iParams.width = (int) w1;
            iParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mInfoLayout.setLayoutParams(iParams);

            // Glide loads the cover image asynchronously into mVideoImage.
            Glide.with(mContext).load(bean.getVideoImage()).into(mVideoImage);
            mName.setText(bean.getUserName());
            mContent.setText(bean.getContent());
            // The level shown is the grade value divided by ten, turned into text by string
            // concatenation.
            mLevel.setText(bean.getGradeIntegra() / 10 + "");
            // A sex value of 1 shows the boy icon; any other value shows the girl icon.
            mIvSex.setImageResource(bean.getSex() == 1 ? R.mipmap.sex_boy : R.mipmap.sex_girl);
            mLocation.setText(bean.getHome());

            // The one birth date string feeds both the age and the zodiac sign computed by
            // AppUserUtil.
            String dateBrith = bean.getDateBrith();
            mAge.setText(AppUserUtil.getAge(dateBrith) + "");
            mConstellation.setText(AppUserUtil.getAstro(dateBrith));


        }


        /**
         * Clicks arrive through the view binding's debounced listeners; the id decides which
         * action runs.
         */
        @OnClick({R.id.chat, R.id.like, R.id.comment, R.id.info_layout})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.chat:
                    //聊天
                    switchChat();
                    break;
                case R.id.comment:
                    //评论
                    switchComment();
                    break;
                case R.id.like:
                    //点赞
                    switchLike();
                    break;
                case R.id.info_layout:
                    //信息
                    switchInfo();
                    break;
            }
        }

        /**
         * 私聊
         */
        private void switchChat() {
            // Only for someone else's post: the listener is told first, then event 11 carries the
            // post, its user id, user name and attention flag.
            if (SPUtils.getSP(mContext, "userId", -1) != mBean.getUserId()) {
                if (mOnItemViewClickListener != null) {
                    mOnItemViewClickListener.onChatClick();
                }
                Map<String, Object> map = new HashMap<>();
                map.put("data", mBean);
                map.put("userId", mBean.getUserId());
                map.put("userName", mBean.getUserName());
                map.put("attention", mBean.isAttention());
                EventBus.getDefault().post(new MyEvent(11, map));
            }

        }


        /**
         * 评论
         */
        private void switchComment() {

            // No ownership check here, unlike chat and like; event 8 carries the post's dynamic id
            // under "msg".
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onCommentClick();
            }
            Map<String, Object> map = new HashMap<>();
            map.put("msg", mBean.getDynamicId());
            EventBus.getDefault().post(new MyEvent(8, map));
        }


        /**
         * 点赞
         */
        private void switchLike() {

            // Own posts cannot be liked. Event 10 carries the dynamic id as "pid", the author id,
            // and the name TextView under "end_view".
            if (SPUtils.getSP(mContext, "userId", -1) != mBean.getUserId()) {
                Map<String, Object> map = new HashMap<>();
                map.put("pid", mBean.getDynamicId());
                map.put("userId", mBean.getUserId());
                map.put("end_view", mName);
                EventBus.getDefault().post(new MyEvent(10, map));
            }


        }


        /**
         * 信息
         */
        private void switchInfo() {
            // Event 2 carries only the author's user id, for any post, including the user's own.
            Integer userId = mBean.getUserId();
            Map<String, Object> map = new HashMap<>();
            map.put("userId", userId);
            EventBus.getDefault().post(new MyEvent(2, map));
        }


    }

    /**
     * May be given null; the chat and comment handlers check for null before calling it.
     */
    public void setOnItemViewClickListener(OnItemViewClickListener mOnItemViewClickListener) {
        this.mOnItemViewClickListener = mOnItemViewClickListener;
    }

    private OnItemViewClickListener mOnItemViewClickListener;

    /**
     * Called before the matching event is posted, and only for chat and comment clicks.
     */
    public interface OnItemViewClickListener {
        void onChatClick();

        void onCommentClick();
    }

}
