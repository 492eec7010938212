/*
 * Feeds a RecyclerView with ShowDynamic posts, inflating one home_item layout per row and filling
 * it through HomeViewHolder. Data arrives through setDataList, which replaces the list, or
 * setMoreData, which appends to it. Binding needs the row's pixel size, which is measured once
 * from the first laid-out item and cached in viewWidth and viewHeight for every later row.
 * bindView then sizes the media area from that height and fills in the user's details. Clicks on
 * chat, comment or like reach the single OnItemViewClickListener together with the post last bound
 * to that row.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.widget.BottomCornerImageView;
import com.belrerex.bud708090.widget.CornerImageView;
import com.belrerex.bud708090.widget.MarqueTextView;
import com.belrerex.bud708090.widget.MyCornerLayout;
import com.belrerex.bud708090.widget.TopCornerImageView;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

public class UserHomeAdapter extends RecyclerView.Adapter<UserHomeAdapter.HomeViewHolder>{
    /**
     * The adapter's own list; the elements of callers' lists are copied in, and the caller's list
     * object is not kept.
     */
    private List<ShowDynamic> mDataList = new ArrayList<>();
    private Context mContext;
    /**
     * Item size in pixels, shared by all holders. It stays zero until the first row has been laid
     * out, and the height already has twice padding_16 taken off.
     */
    private int viewWidth;
    private int viewHeight;

    public UserHomeAdapter(Context context) {
        mContext = context;
    }

    public void setDataList(List<ShowDynamic> dataList){
        // Clearing and refilling the same list, then doing a full refresh, redraws every row.
        // dataList must not be null.
        mDataList.clear();
        mDataList.addAll(dataList );
        notifyDataSetChanged();
    }

    public void setMoreData(List<ShowDynamic> dataList){
        // The old size is the first new position, so with 10 items and 5 added, rows 10 to 14 are
        // announced as inserted.
        int curPos = mDataList.size();
        mDataList.addAll(dataList );
        notifyItemRangeInserted(curPos, dataList.size());
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_item, parent, false);
        return new HomeViewHolder(view );
    }

    @Override
    public void onBindViewHolder(final HomeViewHolder holder, final int position) {
        final View parentView = holder.getParentView();
        // 如果宽和高都已经拿到了
        if (viewWidth>0 && viewHeight>0){
            holder.bindView(mDataList.get(position), viewWidth, viewHeight);
        }else {
            // Until the size is known, binding waits for this item view's next global layout. The
            // listener removes itself so it runs only once, caches the measured size for all later
            // rows, and then binds using the position captured here.
            parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    viewWidth = parentView.getWidth();
                    viewHeight = parentView.getHeight();
                    // Padding is taken off both top and bottom; for example, a 1000 px tall item
                    // with 32 px padding yields a height of 1000 - 2*32 = 936 px.
                    int padding = mContext.getResources().getDimensionPixelSize(R.dimen.padding_16);
                    viewHeight = viewHeight - padding*2;
                    holder.bindView(mDataList.get(position), viewWidth, viewHeight);
                }
            });
        }

        // Posts whose user id matches the stored userId (which defaults to -1 when absent) hide
        // chat and like but leave comment visible. Both branches set visibility because recycled
        // holders keep the previous row's state.
        if (mDataList.get(position).getUserId() == SPUtils.getSP(mContext, "userId", -1)){
            holder.mChat.setVisibility(View.INVISIBLE);
            holder.mLike.setVisibility(View.INVISIBLE);
        }else {
            holder.mChat.setVisibility(View.VISIBLE);
            holder.mLike.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Holds one row's views, which the binding class fills during ButterKnife.bind, and remembers
     * the bound post for click callbacks.
     */
    class HomeViewHolder extends RecyclerView.ViewHolder{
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
        @BindView(R.id.dynamic_recomend)
        ImageView mDynamicRecommend;
        /**
         * Post last passed to bindView. It stays null until then, so a click before the first bind
         * reports null to the listener.
         */
        private ShowDynamic mBean;

        public HomeViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        public View getParentView(){
            return itemView;
        }
        public void bindView(ShowDynamic bean, int width, int height) {
            this.mBean = bean;

            // The usable height is split into 14 units: the media area is 12 units tall and 9
            // wide, and each corner image is one unit tall. With a height of 1400, the unit is
            // 100, the media area is 1200 by 900 and each image is 100 by 900.
            float item = height * 1.0f /14;
            float dynamicLayoutH = 12 * item;
            float dynamicLayoutW = 9 * item;
            Log.d("测试","宽: " + dynamicLayoutW + ", 高: " + dynamicLayoutH);

            // topImage的高和宽
            ViewGroup.LayoutParams topImageLp = mTopImage.getLayoutParams();
            topImageLp.height = (int) item;
            topImageLp.width = (int) dynamicLayoutW;
            // The top image's params object is also given to the bottom image, so both share one
            // size.
            mBottomImage.setLayoutParams(topImageLp);
            mTopImage.setLayoutParams(topImageLp);

            // dynamic_layout的高和宽
            ViewGroup.LayoutParams dynamicLp = mDynamicLayout.getLayoutParams();
            // The outer layout spans the row's width, while the corner layout inside it is centred
            // and takes the 9 by 12 size.
            dynamicLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            dynamicLp.height = (int) dynamicLayoutH;
            mDynamicLayout.setLayoutParams(dynamicLp);

            // corner_layout的宽和高
            ViewGroup.LayoutParams cornerLp = mMyCornerlayout.getLayoutParams();
            cornerLp.width = (int) dynamicLayoutW;
            cornerLp.height = (int) dynamicLayoutH;
            mMyCornerlayout.setLayoutParams(cornerLp);
            mMyCornerlayout.setGravity(Gravity.CENTER);

            // info_layout的宽和高
            ViewGroup.LayoutParams infoLp = mInfoLayout.getLayoutParams();
            infoLp.width = (int) dynamicLayoutW;
            infoLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mInfoLayout.setLayoutParams(infoLp);

            Glide.with(mContext).load(bean.getVideoImage()).into(mVideoImage);

            mName.setText(bean.getUserName());
            mContent.setText(bean.getContent());
            // The empty-string prefix turns the number into text so setText does not treat it as a
            // string resource id; the age line uses the same approach.
            mLevel.setText("" + bean.getGradeIntegra()/10);

            // Sex 1 shows the boy icon; any other value shows the girl icon.
            mIvSex.setImageResource(bean.getSex() == 1? R.mipmap.sex_boy:R.mipmap.sex_girl);

            mLocation.setText(bean.getHome());
            // 出生日期
            String dateBrith = bean.getDateBrith();
            mAge.setText(AppUserUtil.getAge(dateBrith)+"");
            mConstellation.setText(AppUserUtil.getAstro(dateBrith));

            // A recommend value of 0 shows the badge. Any other value makes it INVISIBLE, which
            // keeps its space in the layout.
            mDynamicRecommend.setVisibility(bean.getRecommend()==0 ? View.VISIBLE : View.INVISIBLE);
        }

        @OnClick({R.id.chat, R.id.like, R.id.comment})
        public void onClick(View view) {
            // Ids other than the three bound icons fall through and are ignored.
            switch (view.getId()) {
                case R.id.chat:
                    switchChat();
                    break;
                case R.id.like:
                    switchLike();
                    break;
                case R.id.comment:
                    switchComment();
                    break;
            }
        }

        private void switchChat() {
            // Without a listener the click is dropped; the comment and like handlers behave the
            // same way.
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onChat(mBean);
            }
        }

        private void switchComment() {
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onComment(mBean);
            }
        }

        private void switchLike() {
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onLike(mBean);
            }
        }
    }

    /**
     * A single listener serves every row and is read at click time, so setting it after rows exist
     * still takes effect.
     */
    private OnItemViewClickListener mOnItemViewClickListener;
    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        mOnItemViewClickListener = onItemViewClickListener;
    }
    public interface OnItemViewClickListener{
        void onChat(ShowDynamic bean);
        void onComment(ShowDynamic bean);
        void onLike(ShowDynamic bean);
    }
}
