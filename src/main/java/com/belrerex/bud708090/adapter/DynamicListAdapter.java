/*
 * Feeds a RecyclerView of posts (ShowDynamic rows). Each row shows the author's avatar, name, time
 * and text, then either a video thumbnail or a horizontal strip of images, praise and comment
 * counts, and inline comments. The adapter owns one list: setDataList replaces it, setMoreData
 * appends to it, and refreshPraise and reFreshLike edit it in place. Each holder keeps the bean
 * and position it was last bound to. Taps either go to the host's OnItemViewClickListener with the
 * row position or are posted as a MyEvent on the default EventBus. Praise and follow taps call
 * NetManager, then update the bean captured at tap time, and touch the views only if the holder
 * still shows that bean.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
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
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.DynamicDetails;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.ShowDynamic;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.ui.activity.PhotoListActivity;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.utils.ScreenUtils;
import com.belrerex.bud708090.widget.CommentView;
import com.belrerex.bud708090.widget.GlideCircleTransform;
import com.belrerex.bud708090.widget.SpacesItemDecoration;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 介绍:动态列表
 */

public class DynamicListAdapter extends RecyclerView.Adapter<DynamicListAdapter.DynamicListViewHolder> {
    /**
     * Modes set through setTypeOfList; bindView reads the mode to decide whether the follow, chat
     * and delete controls show. CIRCLE_DYNAMIC has no branch there, so those three views keep
     * whatever visibility the recycled holder had.
     */
    public static final int ALL_DYNAMIC = 0;//全部动态
    public static final int MY_DYNAMIC = 1;//我的动态
    public static final int OTHER_DYNAMIC = 2;//别人动态
    public static final int CIRCLE_DYNAMIC = 3;//社交圈动态

    public static final int REFRESH_PRAISE = 1;//刷新点赞数
    private Context mContext;
    /**
     * The adapter's own list; setDataList copies the caller's rows into it, so later changes to
     * the caller's list object do not reach the adapter.
     */
    private List<ShowDynamic> mList = new ArrayList<>();
    private int type = ALL_DYNAMIC;
    private OnItemViewClickListener mOnItemViewClickListener;
    /**
     * Built once from the screen width and the padding_280 height and shared by every holder for
     * video thumbnails: center-cropped to that size, loaded at low priority, kept out of the
     * memory cache and stored on disk only as the resized result.
     */
    private final RequestOptions myOptions;

    public DynamicListAdapter(Context context) {
        mContext = context;
        int w = ScreenUtils.getScreenWidth(mContext);
        int h = mContext.getResources().getDimensionPixelSize(R.dimen.padding_280);
        myOptions = new RequestOptions()
                .centerCrop()
                .priority(Priority.LOW)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(w, h);
    }

    /**
     * Replaces every row and redraws the whole list; because clear runs before addAll, passing an
     * empty list leaves the adapter empty.
     */
    public void setDataList(List<ShowDynamic> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * notifyItemRangeInserted is used for rows that were just appended; the range starts at the old
     * size, e.g. 10 old plus 5 new gives (10, 5).
     */
    public void setMoreData(List<ShowDynamic> list) {
        int curPos = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(curPos, list.size());
    }

    /**
     * Every row is rebound because the visibility of the follow, chat and delete controls depends
     * on this mode.
     */
    public void setTypeOfList(int type) {
        this.type = type;
        notifyDataSetChanged();
    }


    @Override
    public DynamicListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dynamic_item, parent, false);
        DynamicListViewHolder holder = new DynamicListViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(DynamicListViewHolder holder, int position) {
        holder.bindView(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Updates the first row whose dynamicId matches and stops there; it does not notify the
     * adapter, so that row's views change only when it is bound again.
     */
    public void refreshPraise(int dynamicId, int count, boolean praise) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getDynamicId() == dynamicId) {
                mList.get(i).setPraise(praise);
                mList.get(i).setPraiseNumber(count);
                break;
            }
        }
    }

    /**
     * Unlike refreshPraise there is no break: one user can own several rows and all of them get
     * the new attention state. No notify is sent here either.
     */
    public void reFreshLike(int userId, boolean attention) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getUserId() == userId) {
                mList.get(i).setAttention(attention);
            }

        }
    }

    /**
     * Holds one row's views, bound by ButterKnife, plus the bean and position last bound, which
     * the click handlers and network callbacks read. It also receives the praise SparkButton's
     * events.
     */
    public class DynamicListViewHolder extends RecyclerView.ViewHolder implements SparkEventListener {
        @BindView(R.id.photo)
        ImageView mPhoto;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.like)
        ImageView mLike;
        @BindView(R.id.publish_time)
        TextView mPublishTime;
        @BindView(R.id.chat_layout)
        ImageView mChatLayout;
        @BindView(R.id.delete)
        TextView mDelete;
        @BindView(R.id.content)
        TextView mContent;
        @BindView(R.id.recycler_view)
        RecyclerView mRecyclerView;
        @BindView(R.id.tv_praise)
        TextView mTvPraise;
        @BindView(R.id.iv_comment)
        ImageView mIvComment;
        @BindView(R.id.tv_comment)
        TextView mTvComment;
        @BindView(R.id.comment_container)
        LinearLayout mCommentContainer;
        @BindView(R.id.all_comment)
        TextView mAllComment;
        @BindView(R.id.iv_share)
        ImageView mIvShare;
        @BindView(R.id.iv_praise)
        SparkButton mIvPraise;
        @BindView(R.id.thumb_image)
        ImageView mThumbImage;
        @BindView(R.id.play_status)
        ImageView mPlayStatus;
        @BindView(R.id.video_view)
        TXCloudVideoView mVideoView;
        @BindView(R.id.video_container)
        RelativeLayout mVideoContainer;
        private SpacesItemDecoration mDecoration;
        private ImageAdapter mAdapter;
        private ShowDynamic mBean;
        private int mPosition;

        public DynamicListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // A tap on the row itself, outside any child with its own handler, opens the comments
            // just like the comment icon.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchComment();
                }
            });

        }

        /**
         * Rebinds every view from bean; since holders are recycled, each branch sets visibility
         * both ways and the comment container is emptied first, so nothing from the previous row
         * remains.
         */
        public void bindView(ShowDynamic bean, int position) {
            mBean = bean;
            mPosition = position;
            // The avatar path is appended to a fixed base URL and drawn cropped to a circle.
            Glide.with(mContext)
                    .asDrawable()
                    .load("http://www.host.example/" + bean.getUserImage())
                    .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext)))
                    .into(mPhoto);
            mName.setText(bean.getUserName());
            mPublishTime.setText(bean.getCreateTime());
            if (TextUtils.isEmpty(bean.getContent())) {
                mContent.setVisibility(View.GONE);
            } else {
                mContent.setVisibility(View.VISIBLE);
                mContent.setText(bean.getContent());
            }
            mTvComment.setText(handleCount(bean.getCommentNumber()));
            mTvPraise.setText(handleCount(bean.getPraiseNumber()));

            // A non-empty video id selects the video layout: the image strip is hidden and only
            // the thumbnail is loaded, using the shared myOptions.
            if (!TextUtils.isEmpty(bean.getVideoId())) {
                mVideoContainer.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);


                //视频和显示不同
                Glide
                        .with(mContext)
                        .asDrawable()
                        .load(bean.getVideoImage())
                        .apply(myOptions)
                        .into(mThumbImage);
            } else {
                mVideoContainer.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                if (mDecoration == null) {
                    mDecoration = new SpacesItemDecoration(16);
                }
                // A fresh ImageAdapter is made on each bind, so the strip never shows images from
                // the row this holder showed before.
                mAdapter = new ImageAdapter(mContext);
                mRecyclerView.setAdapter(mAdapter);

                // Image names arrive as one comma-separated string, so "a.jpg,b.jpg" becomes two
                // entries. The list is final because the click callback below hands it to the
                // viewer.
                final String[] split = bean.getImage().split(",");
                final ArrayList<String> images = new ArrayList<>();
                for (int i = 0; i < split.length; i++) {
                    images.add(split[i]);
                }
                mAdapter.setDateList(images);
                mAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int view) {
                        Intent intent = new Intent(mContext, PhotoListActivity.class);
                        // All the image names, as the list the photo viewer reads, and the tapped
                        // index go to the viewer, so it opens on the image that was tapped.
                        intent.putStringArrayListExtra("data", images);
                        intent.putExtra("position", view);
                        ((BaseActivity) mContext).startActivity(intent);
                        ((BaseActivity) mContext).overridePendingTransition(R.anim.anim_fade_forword_enter, R.anim.anim_fade_forword_exit);
                    }
                });
            }


            final List<DynamicDetails> comments = bean.getComments();
            // Cleared before adding because a recycled holder still holds the previous row's
            // CommentView children.
            mCommentContainer.removeAllViews();
            for (int i = 0; i < comments.size(); i++) {
                final DynamicDetails data = comments.get(i);
                CommentView commentView = new CommentView(mContext);
                commentView.setName(data.getUserName() + ":");
                commentView.setContent(data.getComment());
                mCommentContainer.addView(commentView);
            }


            if (type == ALL_DYNAMIC) {
                // In the all-posts mode the stored user id, or -1 when none is stored, is compared
                // with the author. Own posts hide follow and chat, other posts show both, and
                // delete is hidden either way.
                if ((int) SPUtils.getSP(mContext, "userId", -1) == bean.getUserId()) {
                    //自己的
                    mLike.setVisibility(View.GONE);
                    mChatLayout.setVisibility(View.GONE);
                    mDelete.setVisibility(View.GONE);
                } else {
                    mLike.setVisibility(View.VISIBLE);
                    mChatLayout.setVisibility(View.VISIBLE);
                    mDelete.setVisibility(View.GONE);

                }


            } else if (type == MY_DYNAMIC) {
                // In the own-posts mode only delete shows; the other-user mode below hides all
                // three controls.
                mLike.setVisibility(View.GONE);
                mChatLayout.setVisibility(View.GONE);
                mDelete.setVisibility(View.VISIBLE);
            } else if (type == OTHER_DYNAMIC) {
                mLike.setVisibility(View.GONE);
                mChatLayout.setVisibility(View.GONE);
                mDelete.setVisibility(View.GONE);
            }

            // The follow icon's selected state mirrors the bean; switchLike relies on this to spot
            // a stale icon.
            mLike.setSelected(mBean.isAttention());

            //点赞
            mIvPraise.setChecked(mBean.isPraise());
            // Registered on every bind so the button's events reach this holder, whose mBean is
            // the row now shown.
            mIvPraise.setEventListener(this);
        }

        /**
         * Formats a count for display. Null gives "0", and values up to 9999 are shown as they
         * are. Above that the value is shown in units of 10000 with one truncated decimal and a
         * "w" suffix: 12345 gives 1, then 2345/1000 = 2, so "1.2w", and 100000 gives "10.0w".
         */
        public String handleCount(Integer count) {
            if (count == null) return "0";
            if (count > 9999) {
                return count / 10000 + "." + (count % 10000) / 1000 + "w";
            }
            return "" + count;
        }

        /**
         * One handler for all the row's tappable views, dispatched by id. Delete, video, play and
         * comment taps go to the host listener with the position, avatar and share taps post a
         * MyEvent, and follow and chat run the methods below.
         */
        @OnClick({R.id.delete, R.id.photo, R.id.video_view, R.id.chat_layout, R.id.content, R.id.play_status, R.id.iv_praise, R.id.iv_comment, R.id.like, R.id.iv_share, R.id.all_comment})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.delete://删除
                    switchDel();
                    break;
                case R.id.photo://头像
                    // The avatar tap carries only the author's id in the event map.
                    Map<String, Object> map = new HashMap<>();
                    map.put("userId", mBean.getUserId());
                    EventBus.getDefault().post(new MyEvent(2, map));
                    break;
                case R.id.video_view:
                    switchVideoView();
                    break;
                case R.id.chat_layout://聊天
                    switchChat();
                    break;
                case R.id.content://跳转评论
                    switchComment();
                    break;
                case R.id.play_status://播放
                    switchPlay();
                    break;

                case R.id.iv_praise://点赞
                    switchPraise();
                    break;
                case R.id.iv_comment://评论
                    switchComment();
                    break;
                case R.id.like://喜欢
                    switchLike();
                    break;

                case R.id.iv_share://分享
                    switchShare();
                    break;

                case R.id.all_comment://去评论
                    switchComment();
                    break;
            }

        }


        /**
         * Forwards the tap to the host with the bound position; while no listener is set the tap
         * does nothing.
         */
        private void switchVideoView() {
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onVideoClick(mPosition);
            }
        }

        private void switchPlay() {
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onPlayClick(mPosition);
            }
        }

        private void switchDel() {
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onDeleteClick(mPosition);
            }
        }

        private void switchPraise() {

        }

        /**
         * Posts the whole bound bean in the event map under "data".
         */
        private void switchShare() {
            Map<String, Object> map = new HashMap<>();
            map.put("data", mBean);
            EventBus.getDefault().post(new MyEvent(1, map));
        }

        private void switchLike() {

            // Re-reads the row from the list by position, so a change made through reFreshLike is
            // seen even if the holder was not rebound.
            mBean = mList.get(mPosition);
            // If the icon no longer matches the row, for example because attention was changed
            // elsewhere, the tap only resyncs the icon and sends nothing.
            if (mLike.isSelected() != mBean.isAttention()) {
                mLike.setSelected(mBean.isAttention());
                return;
            }
            // Disabled until the request answers or fails, so repeated taps cannot send
            // overlapping follow requests.
            mLike.setEnabled(false);
            // The row is taken now: the holder may be bound to another row when the answer comes.
            final ShowDynamic bean = mBean;
            Map<String, Object> map = new HashMap<>();
            map.put("userPid", bean.getUserId());
            // The request asks for the opposite of the current state: true to follow, false to
            // unfollow.
            map.put("type", !mBean.isAttention());
            NetManager.service()
                    .attention(map)
                    .enqueue(new Callback<NetResponse<Boolean>>() {
                        @Override
                        public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                            if (response.isSuccessful() && response.body() != null
                                    && response.body().getCode() == 0) {
                                // The bean has not been changed yet at this point, so !attention
                                // is the state the server has just set.
                                boolean attention = bean.isAttention();
                                // The icon is touched only if this holder still shows the same
                                // row.
                                if (mBean == bean) {
                                    mLike.setSelected(!attention);
                                }
                                for (int i = 0; i < mList.size(); i++) {
                                    Integer itemUserId = mList.get(i).getUserId();
                                    Integer userId = bean.getUserId();
                                    // Matches every row by the same author: == covers the same
                                    // Integer object or both null, and equals covers equal values
                                    // held in different objects.
                                    if (itemUserId == userId || (userId != null && userId.equals(itemUserId))) {
                                        mList.get(i).setAttention(!attention);
                                    }
                                }

                                // Posts the author's id and the new attention state on the
                                // EventBus.
                                Map<String, Object> map = new HashMap<>();
                                map.put("userId", bean.getUserId());
                                map.put("attention", !attention);
                                EventBus.getDefault().post(new MyEvent(24, map));
                            }
                            // Re-enabled whether or not the server accepted the change; the
                            // failure path below does the same.
                            mLike.setEnabled(true);
                        }

                        @Override
                        public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                            mLike.setEnabled(true);

                        }
                    });


        }

        /**
         * Calls the host's onChatClick. For a row not written by the stored user, it also posts
         * the bean, author id, name and attention state as a MyEvent.
         */
        private void switchChat() {

            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onChatClick();
            }

            if ((int) SPUtils.getSP(mContext, "userId", -1) != mBean.getUserId()) {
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
         * Every comment entry point (the row, the content text, the comment icon and the
         * all-comments link) ends here and sends the bound position.
         */
        private void switchComment() {
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onCommentClick(mPosition);
            }
        }

        /**
         * When the button reports an unchecked state, an unpraise request (type 1) is sent.
         */
        @Override
        public void onEvent(ImageView button, boolean buttonState) {
            if (!buttonState) {
                doPraise(mBean.getDynamicId(), 1);
            }
        }

        /**
         * Each finished animation sends a praise request (type 0), whatever buttonState is.
         */
        @Override
        public void onEventAnimationEnd(ImageView button, boolean buttonState) {
            doPraise(mBean.getDynamicId(), 0);
        }

        @Override
        public void onEventAnimationStart(ImageView button, boolean buttonState) {

        }

        /**
         * Sends a praise (type 0) or unpraise (type 1) for one post id; the same request map is
         * reused as the payload of the result event.
         */
        private void doPraise(Integer pid, final int type) {
            final Map<String, Object> map = new HashMap<>();
            map.put("dynamicId", pid);
            map.put("type", type);
            // The row is taken now: the holder may be bound to another row when the answer comes.
            final ShowDynamic bean = mBean;
            NetManager.service()
                    .praiseDynamic(map)
                    .enqueue(new Callback<NetResponse<Boolean>>() {
                        @Override
                        public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                            if (response.isSuccessful() && response.body() != null
                                    && response.body().getCode() == 0) {
                                // The server's data flag says whether the change was applied, and
                                // only then is the captured bean changed: a count of 5 becomes 6
                                // for type 0, or 4 for type 1.
                                boolean result = response.body().getData();
                                if (result) {
                                    if (type == 0) {
                                        bean.setPraise(true);
                                        bean.setPraiseNumber(bean.getPraiseNumber() + 1);
                                    } else if (type == 1) {
                                        bean.setPraise(false);
                                        bean.setPraiseNumber(bean.getPraiseNumber() - 1);
                                    }

                                }


                                // Views are refreshed only if the holder still shows this bean;
                                // otherwise the next bind reads the updated bean.
                                if (mBean == bean) {
                                    mIvPraise.setChecked(bean.isPraise());
                                    mTvPraise.setText(handleCount(bean.getPraiseNumber()));
                                }

                                // The event map then holds dynamicId, type, count and praise. It
                                // is posted after any code-0 answer, even when the data flag was
                                // false and nothing changed.
                                map.put("count", bean.getPraiseNumber());
                                map.put("praise", bean.isPraise());
                                EventBus.getDefault().post(new MyEvent(27, map));
                            }

                        }

                        @Override
                        public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {

                        }
                    });

        }

    }

    /**
     * One listener is shared by all holders. Set it before rows are tapped, since each callback is
     * skipped while it is null.
     */
    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        mOnItemViewClickListener = onItemViewClickListener;
    }

    /**
     * Callbacks for row taps handled by the host; the methods that take a position receive the
     * adapter position captured at bind time.
     */
    public interface OnItemViewClickListener {
        void onCommentClick(int position);

        void onChatClick();

        void onDeleteClick(int position);

        void onVideoClick(int position);

        void onPlayClick(int position);
    }
}
