/*
 * Shows a list of user posts (ShowDynamic) in a RecyclerView. Each row holds the author's avatar,
 * name, time and text, either a video thumbnail or a grid of up to four images, and praise and
 * comment counts. The adapter owns the list, which callers replace with setDataList or extend with
 * setMoreData. A list type set by setTypeOfList decides which of the chat, delete and report
 * buttons each row shows. Every row uses one layout and one holder, whose bindview fills the views
 * from its ShowDynamic and saves that item and position for later taps. Row and button taps go to
 * a single OnItemViewClickListener. Praise taps on the SparkButton send a request through
 * NetManager, update the item when the server confirms, and post the new count and state on
 * EventBus.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.ShowDynamic;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.ui.activity.PhotoListActivity;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.utils.TimeUtils;
import com.belrerex.bud708090.widget.GlideCircleTransform;
import com.belrerex.bud708090.widget.GlideRoundTransform;
import com.belrerex.bud708090.widget.SquareImageView;
import com.lzy.ninegrid.ImageInfo;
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
 * 交友动态适配器
 */

public class DynamicListAdapter2 extends RecyclerView.Adapter {


    /**
     * Used for inflation; onBindViewHolder also passes this same context to each holder's
     * bindview.
     */
    private Context mContext;
    /**
     * Owned by the adapter: setDataList and setMoreData copy elements in, so later changes to the
     * caller's list do not reach it.
     */
    private List<ShowDynamic> mList = new ArrayList<>();
    /**
     * One of the four constants below, read by bindview to pick the visible action buttons; a
     * value outside 0 to 3 leaves those buttons as a previous bind left them.
     */
    private int type = 0;
    private LayoutInflater mInflater;
    public static final int ALL_DYNAMIC = 0;  //全部动态
    public static final int MY_DYNAMIC = 1; //我的动态
    public static final int OTHER_DYNAMIC = 2;  //他人动态
    public static final int CIRCLE_DYNAMIC = 3;  //圈子动态
    /**
     * Optional; while it is unset, row and button taps are ignored.
     */
    private OnItemViewClickListener mOnItemViewClickListener;
    /**
     * Built once and shared by every holder for grid thumbnails.
     */
    private final RequestOptions myOptions;

    public DynamicListAdapter2(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .priority(Priority.LOW)
                .error(R.mipmap.image_error)
                .placeholder(R.mipmap.dynamic_image_bg);
        // These rounded-corner options are the ones applied to grid thumbnails; the video
        // thumbnail and avatar are loaded with other options.
        myOptions = RequestOptions.bitmapTransform(new GlideRoundTransform(mContext, 4));
    }

    /**
     * Replaces the whole list and redraws every row; a null list throws NullPointerException from
     * addAll after the old items are already cleared.
     */
    public void setDataList(List<ShowDynamic> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setMoreData(List<ShowDynamic> list) {
        // The old size is read before appending, so the announced range starts at the first new
        // item: with 10 items and 5 new ones, positions 10 to 14 are inserted.
        int curPos = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(curPos, list.size());
    }

    /**
     * Every row is rebound because type only affects views during bindview.
     */
    public void setTypeOfList(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * Changes only the first item with this id, then stops. It sends no adapter notification, so a
     * row already on screen keeps its old count until it is next bound.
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every row, image or video, uses this layout and the same holder,
        // which is why onBindViewHolder can cast without checking.
        View view = mInflater.inflate(R.layout.dynamic_item_image, parent, false);
        return new ImageVideHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageVideHolder) holder).bindview(mList.get(position), position, mContext);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces any earlier listener; passing null turns off row and button callbacks.
     */
    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        mOnItemViewClickListener = listener;
    }

    /**
     * view is the tapped button, or the comment icon when the whole row is tapped; position is the
     * one saved at the holder's last bind.
     */
    public interface OnItemViewClickListener {
        void onClick(View view, int position);
    }

    /**
     * Holds one row's views, bound by ButterKnife in the constructor, plus the item and position
     * from the last bindview, which the click and praise callbacks read. It is its own
     * SparkEventListener, so praise taps come back here.
     */
    class ImageVideHolder extends RecyclerView.ViewHolder implements SparkEventListener {
        @BindView(R.id.photo)
        ImageView mPhoto;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.publish_time)
        TextView mPublishTime;
        @BindView(R.id.content)
        TextView mContent;
        @BindView(R.id.video_view)
        TXCloudVideoView mVideoView;
        @BindView(R.id.thumb_image)
        ImageView mThumbImage;
        @BindView(R.id.play_status)
        ImageView mPlayStatus;
        @BindView(R.id.iv_praise)
        SparkButton mIvPraise;
        @BindView(R.id.tv_praise)
        TextView mTvPraise;
        @BindView(R.id.ll_praise)
        LinearLayout mLlPraise;
        @BindView(R.id.iv_comment)
        ImageView mIvComment;
        @BindView(R.id.tv_comment)
        TextView mTvComment;
        @BindView(R.id.ll_comment)
        LinearLayout mLlComment;
        @BindView(R.id.chat_layout)
        ImageView mChatLayout;
        @BindView(R.id.delete)
        TextView mDelete;
        @BindView(R.id.report)
        ImageView mReport;
        /**
         * Reassigned on every bind; doPraise compares against it to learn whether the holder still
         * shows the item a request was made for.
         */
        private ShowDynamic mBean;
        private int mPosition;
        @BindView(R.id.one_image_1)
        SquareImageView mOneImage1;
        @BindView(R.id.one_image)
        LinearLayout mOneImage;
        @BindView(R.id.two_image_1)
        SquareImageView mTwoImage1;
        @BindView(R.id.two_image_2)
        SquareImageView mTwoImage2;
        @BindView(R.id.two_image)
        LinearLayout mTwoImage;
        @BindView(R.id.three_image_1)
        SquareImageView mThreeImage1;
        @BindView(R.id.three_image_2)
        SquareImageView mThreeImage2;
        @BindView(R.id.three_image_3)
        SquareImageView mThreeImage3;
        @BindView(R.id.three_image)
        LinearLayout mThreeImage;
        @BindView(R.id.four_image_1)
        SquareImageView mFourImage1;
        @BindView(R.id.four_image_2)
        SquareImageView mFourImage2;
        @BindView(R.id.four_image_3)
        SquareImageView mFourImage3;
        @BindView(R.id.four_image_4)
        SquareImageView mFourImage4;
        @BindView(R.id.four_image)
        LinearLayout mFourImage;
        @BindView(R.id.image_container)
        RelativeLayout mImageContainer;
        @BindView(R.id.rl_video_layout)
        RelativeLayout mContentLayout;
        @BindView(R.id.video_container)
        RelativeLayout mVideoContainer;

        public ImageVideHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Steps: choose between no media, video or image grid; fill author, time, text and counts;
         * pick action buttons from the adapter's type; then reattach the praise listener and row
         * click. Visibility is set explicitly in the branches because a recycled holder keeps the
         * state its previous row left.
         */
        public void bindview(final ShowDynamic bean, int position, final Context context) {
            mPosition = position;
            mBean = bean;
            // With neither image names nor a video id, the whole media area is hidden; when both
            // are present, images win.
            if (TextUtils.isEmpty(mBean.getImage()) && TextUtils.isEmpty(mBean.getVideoId())) {
                mContentLayout.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(mBean.getImage())) {//视频
                    mContentLayout.setVisibility(View.VISIBLE);
                    mVideoContainer.setVisibility(View.VISIBLE);
                    mImageContainer.setVisibility(View.GONE);
                    // Only the thumbnail is loaded here; this method does not set up the
                    // TXCloudVideoView.
                    Glide.with(context).load(mBean.getVideoImage()).into(mThumbImage);
                } else {//图片
                    mContentLayout.setVisibility(View.VISIBLE);
                    mVideoContainer.setVisibility(View.GONE);
                    mImageContainer.setVisibility(View.VISIBLE);
                    final ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                    // Comma-separated names, each prefixed with the fixed host to make a URL used
                    // as both thumbnail and large image. For "a.jpg,b.jpg,c.jpg,d.jpg,e.jpg" the
                    // loop stops at i == 4 and keeps four entries.
                    String[] images = mBean.getImage().split(",");
                    for (int i = 0; i < images.length; i++) {
                        if (i == 4) {//最多显示四张
                            break;
                        }
                        ImageInfo info = new ImageInfo();
                        info.setBigImageUrl("http://www.photo-host.example/" + images[i]);
                        info.setThumbnailUrl("http://www.photo-host.example/" + images[i]);
                        imageInfo.add(info);
                    }
                    // Replaced on every bind because it captures this bind's imageInfo. It opens
                    // PhotoListActivity with the kept URLs under "data" and start index 0. context
                    // must be an Activity, or the cast after startActivity throws
                    // ClassCastException.
                    mImageContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent1 = new Intent(context, PhotoListActivity.class);
                            ArrayList<String> images = new ArrayList<>();
                            for (ImageInfo info : imageInfo) {
                                images.add(info.getBigImageUrl());
                            }
                            intent1.putStringArrayListExtra("data", images);
                            intent1.putExtra("position", 0);
                            context.startActivity(intent1);
                            ((Activity) context).overridePendingTransition(R.anim.anim_fade_forword_enter, R.anim.anim_fade_forword_exit);
                        }
                    });
                    // One grid is shown, chosen by how many URLs were kept. If the split yields no
                    // names, as for a string of only commas, no branch runs and the grids keep the
                    // row's previous visibility.
                    if (imageInfo.size() == 1) {
                        //一张图
                        mOneImage.setVisibility(View.VISIBLE);
                        mTwoImage.setVisibility(View.GONE);
                        mThreeImage.setVisibility(View.GONE);
                        mFourImage.setVisibility(View.GONE);
                        Glide.with(context).load(imageInfo.get(0).getThumbnailUrl()).apply(myOptions).into(mOneImage1);
                    } else if (imageInfo.size() == 2) {
                        //两张图
                        mOneImage.setVisibility(View.GONE);
                        mTwoImage.setVisibility(View.VISIBLE);
                        mThreeImage.setVisibility(View.GONE);
                        mFourImage.setVisibility(View.GONE);
                        Glide.with(context).load(imageInfo.get(0).getThumbnailUrl()).apply(myOptions).into(mTwoImage1);
                        Glide.with(context).load(imageInfo.get(1).getThumbnailUrl()).apply(myOptions).into(mTwoImage2);
                    } else if (imageInfo.size() == 3) {
                        //三张图
                        mOneImage.setVisibility(View.GONE);
                        mTwoImage.setVisibility(View.GONE);
                        mThreeImage.setVisibility(View.VISIBLE);
                        mFourImage.setVisibility(View.GONE);
                        Glide.with(context).load(imageInfo.get(0).getThumbnailUrl()).apply(myOptions).into(mThreeImage1);
                        Glide.with(context).load(imageInfo.get(1).getThumbnailUrl()).apply(myOptions).into(mThreeImage2);
                        Glide.with(context).load(imageInfo.get(2).getThumbnailUrl()).apply(myOptions).into(mThreeImage3);
                    } else if (imageInfo.size() == 4) {
                        //四张图
                        mOneImage.setVisibility(View.GONE);
                        mTwoImage.setVisibility(View.GONE);
                        mThreeImage.setVisibility(View.GONE);
                        mFourImage.setVisibility(View.VISIBLE);
                        Glide.with(context).load(imageInfo.get(0).getThumbnailUrl()).apply(myOptions).into(mFourImage1);
                        Glide.with(context).load(imageInfo.get(1).getThumbnailUrl()).apply(myOptions).into(mFourImage2);
                        Glide.with(context).load(imageInfo.get(2).getThumbnailUrl()).apply(myOptions).into(mFourImage3);
                        Glide.with(context).load(imageInfo.get(3).getThumbnailUrl()).apply(myOptions).into(mFourImage4);
                    }
                }
            }
            // The avatar URL is the same host prefix plus the user image name, drawn through a
            // circle transform.
            Glide
                    .with(context)
                    .load("http://www.photo-host.example/" + mBean.getUserImage())
                    .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(context)))
                    .into(mPhoto);
            mName.setText(mBean.getUserName());
            mPublishTime.setText(TimeUtils.dynamicTimeFormat(mBean.getCreateTime()));
            // Text is hidden when empty so it takes no space; setText below runs in both cases.
            if (TextUtils.isEmpty(mBean.getContent())) {
                mContent.setVisibility(View.GONE);
            } else {
                mContent.setVisibility(View.VISIBLE);
            }
            mContent.setText(mBean.getContent());
            // Counts appear as plain numbers here; only after a praise response does the praise
            // count go through handleCount and take the abbreviated form.
            mTvComment.setText(mBean.getCommentNumber() + "");
            mTvPraise.setText(mBean.getPraiseNumber() + "");
            // ALL and CIRCLE behave alike: on the logged-in user's own posts, chat, delete and
            // report are all hidden, and other users' posts show chat and report. MY shows delete
            // only, and OTHER shows report only.
            if (type == ALL_DYNAMIC) {
                // The saved id falls back to -1 when nothing is stored; the int cast unboxes the
                // returned object, so the stored value must be an Integer.
                int userId = (int) SPUtils.getSP(context, "userId", -1);
                if (userId == bean.getUserId()) {//自己的动态不显示私聊和举报
                    mChatLayout.setVisibility(View.GONE);
                    mDelete.setVisibility(View.GONE);
                    mReport.setVisibility(View.GONE);
                } else {
                    mChatLayout.setVisibility(View.VISIBLE);
                    mDelete.setVisibility(View.GONE);
                    mReport.setVisibility(View.VISIBLE);
                }
            } else if (type == MY_DYNAMIC) {
                mChatLayout.setVisibility(View.GONE);
                mDelete.setVisibility(View.VISIBLE);
                mReport.setVisibility(View.GONE);
            } else if (type == OTHER_DYNAMIC) {
                mChatLayout.setVisibility(View.GONE);
                mDelete.setVisibility(View.GONE);
                mReport.setVisibility(View.VISIBLE);
            } else if (type == CIRCLE_DYNAMIC) {
                int userId = (int) SPUtils.getSP(context, "userId", -1);
                if (userId == bean.getUserId()) {//自己的动态不显示私聊和举报
                    mChatLayout.setVisibility(View.GONE);
                    mDelete.setVisibility(View.GONE);
                    mReport.setVisibility(View.GONE);
                } else {
                    mChatLayout.setVisibility(View.VISIBLE);
                    mDelete.setVisibility(View.GONE);
                    mReport.setVisibility(View.VISIBLE);
                }
            }
            // The checked state comes from the item, then this holder is set as listener again so
            // taps act on the item now bound.
            mIvPraise.setChecked(mBean.isPraise());
            mIvPraise.setEventListener(this);
            // A tap elsewhere on the row is reported with the comment icon as the view, so the
            // listener handles it like a comment tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemViewClickListener != null) {
                        mOnItemViewClickListener.onClick(mIvComment, mPosition);
                    }
                }
            });
        }

        /**
         * The generated binding wires these seven ids here; the position passed is the one saved
         * at the last bind.
         */
        @OnClick({R.id.photo, R.id.video_view, R.id.play_status, R.id.iv_comment, R.id.chat_layout, R.id.delete, R.id.report})
        public void onClick(View view) {
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onClick(view, mPosition);
            }
        }

        /**
         * An unchecking tap (buttonState false) sends a cancel request, type 1, at once; a
         * checking tap sends nothing here.
         */
        @Override
        public void onEvent(ImageView button, boolean buttonState) {
            if (buttonState) {
            } else {//取消点赞
                doPraise(mBean.getDynamicId(), 1);
            }
        }

        /**
         * The praise request, type 0, goes out when the animation ends; buttonState is not
         * checked.
         */
        @Override
        public void onEventAnimationEnd(ImageView button, boolean buttonState) {
            doPraise(mBean.getDynamicId(), 0);
        }

        @Override
        public void onEventAnimationStart(ImageView button, boolean buttonState) {

        }

        /**
         * Here type is the request kind, 0 to praise and 1 to cancel, and it hides the adapter's
         * list type field. The bean is captured before the async call so the response updates the
         * item the request was for. Only responses with HTTP success, a body and code 0 are acted
         * on.
         */
        private void doPraise(Integer dynamicId, final int type) {
            final Map<String, Object> map = new HashMap<>();
            map.put("dynamicId", dynamicId);
            map.put("type", type);
            final ShowDynamic bean = mBean;
            Call<NetResponse<Boolean>> call = NetManager.service().praiseDynamic(map);
            call.enqueue(new Callback<NetResponse<Boolean>>() {
                @Override
                public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                        boolean data = response.body().getData();
                        if (data) {
                            if (type == 0) {
                                // The count is changed locally by ±1 only when the server returns
                                // true. The bean captured when the request was sent is updated,
                                // even if the holder has since been rebound to another row.
                                bean.setPraise(true);
                                bean.setPraiseNumber(bean.getPraiseNumber() + 1);
                            } else if (type == 1) {
                                bean.setPraise(false);
                                bean.setPraiseNumber(bean.getPraiseNumber() - 1);
                            }
                        }
                        // The button and count are redrawn from the bean even when data is false.
                        // This undoes the optimistic toggle shown by the SparkButton.
                        if (mBean == bean) {
                            mIvPraise.setChecked(bean.isPraise());
                            mTvPraise.setText(handleCount(bean.getPraiseNumber()));
                        }
                        // The map that was sent is extended with the new count and praise state
                        // and posted as event 27, so subscribers get dynamicId, type, count and
                        // praise.
                        map.put("count", bean.getPraiseNumber());
                        map.put("praise", bean.isPraise());
                        EventBus.getDefault().post(new MyEvent(27, map));
                    }
                }

                // Counts above 9999 become tens of thousands with one truncated decimal and a "w"
                // suffix: 12345 gives 1 and 2345 / 1000 = 2, so "1.2w". 9999 stays "9999" and null
                // gives "0".
                public String handleCount(Integer count) {
                    if (count == null) {
                        return "0";
                    } else if (count > 9999) {
                        return (count / 10000) + "." + (count % 10000) / 1000 + "w";
                    } else {
                        return count + "";
                    }
                }

                // Failures are ignored: the item is unchanged and the SparkButton keeps whatever
                // state the tap set.
                @Override
                public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                }
            });
        }
    }
}
