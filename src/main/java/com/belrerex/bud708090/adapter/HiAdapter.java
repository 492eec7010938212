/*
 * Shows HiUserBean profiles as pages of a ViewPager, one page per user. setDataList replaces the
 * shared list and setMoreDataList appends to it, and each then calls notifyDataSetChanged. Because
 * getItemPosition returns POSITION_NONE, every existing page is then destroyed and rebuilt.
 * instantiateItem gets an item view, wraps it in a HiViewHolder that fills the texts, icons and
 * photo from the bean, and wires the match image to the outer listener. The holder's chat button
 * opens a private chat screen with the user's id, name and photo address.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.HiUserBean;
import com.belrerex.bud708090.ui.activity.MainActivity;
import com.belrerex.bud708090.ui.activity.PrivateChatActivity;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.widget.MarqueTextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HiAdapter extends PagerAdapter {
    /**
     * The adapter owns this list. The elements of the caller's list are copied in, so later
     * changes to the caller's list have no effect here.
     */
    private List<HiUserBean> mDataList = new ArrayList<HiUserBean>();
    private Context mContext;
    /**
     * Pool of item views that instantiateItem reads. A view taken from it already carries its
     * HiViewHolder as a tag.
     */
    private LinkedList<View> mViewCache = null;
    private LayoutInflater mLayoutInflater = null;
    private OnItemViewClickListener mOnItemViewClickListener;

    public HiAdapter(Context context) {
        mContext = context;
        mViewCache = new LinkedList<View>();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setDataList(List<HiUserBean> userBeanList){
        mDataList.clear();
        mDataList.addAll(userBeanList);
        notifyDataSetChanged();
    }

    public void setMoreDataList(List<HiUserBean> userBeanList){
        int size = mDataList.size();
        mDataList.addAll(userBeanList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own root view, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as removed after notifyDataSetChanged, so
        // visible pages are rebuilt from the current list instead of showing stale users.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        HiViewHolder holder = null;
        // A newly inflated view gets its holder stored as a tag, so a reused view can recover that
        // holder without binding again.
        if (mViewCache.size() == 0){
             view = LayoutInflater.from(mContext).inflate(R.layout.item_view_hi, container, false);
            holder = new HiViewHolder(view);
            view.setTag(holder);
        }else {
            view = mViewCache.removeFirst();
            holder = (HiViewHolder) view.getTag();
        }
        // position must be below getCount, or get throws IndexOutOfBoundsException.
        holder.bindView(mDataList.get(position));
        // The listener captures position and looks the bean up only when tapped, so it reports
        // whichever user sits at that index at the time of the click. Setting it here replaces the
        // listener left on a reused view.
        holder.mMatchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemViewClickListener != null){
                    mOnItemViewClickListener.onDetailClick(mDataList.get(position));
                }
            }
        });
        // The view must be in the container before it is returned as the page key.
        container.addView(view);
        return view;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener){
        mOnItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view is enough, because the page key is the view itself.
        container.removeView((View) object);
    }

    class HiViewHolder {
        @BindView(R.id.match_image)
        ImageView mMatchImage;
        @BindView(R.id.photo)
        ImageView mPhoto;
        @BindView(R.id.name)
        MarqueTextView mName;
        @BindView(R.id.iv_sex)
        ImageView mIvSex;
        @BindView(R.id.constellation)
        TextView mConstellation;
        @BindView(R.id.chat)
        ImageView mChat;
        @BindView(R.id.level)
        TextView mLevel;
        @BindView(R.id.km)
        TextView mKm;
        @BindView(R.id.face_to)
        TextView mFaceTo;
        @BindView(R.id.age_to)
        TextView mAgeTo;
        @BindView(R.id.location_to)
        TextView mLocationTo;
        @BindView(R.id.constellation_to)
        TextView mConstellationTo;
        @BindView(R.id.total)
        TextView mTotal;

        View itemView;
        private HiUserBean mBean;

        public HiViewHolder(View view) {
            itemView = view;
            ButterKnife.bind(this, view);
        }

        public void bindView(HiUserBean bean){
            mBean = bean;
            mName.setText(bean.getUserName());
            // A sex value of 1 shows the boy icon, and any other value shows the girl icon.
            mIvSex.setImageResource( bean.getSex() == 1?R.mipmap.sex_boy : R.mipmap.sex_girl);
            String dateBrith = bean.getDateBrith();
            // The zodiac text is derived from the birth date string, not read from the bean.
            String astro = AppUserUtil.getAstro(dateBrith);
            mConstellation.setText(astro);
            // Integer division: a grade value of 57 shows level 5.
            mLevel.setText(bean.getGradeIntegra()/10+"");
            Glide.with(mContext)
                    .load("http://www.server.example/"+bean.getUserImage())
                    .into(mPhoto);
            mFaceTo.setText("颜值 "+bean.getBeautifulValue());
            mAgeTo.setText("年龄 "+bean.getAge());
            mLocationTo.setText("地域 "+bean.getArea());
            mConstellationTo.setText("星座 "+bean.getConstellation());
            mTotal.setText(""+bean.getTotal());
            double distance = bean.getDistance();
            mKm.setText(getDistanceTo(distance));
        }

        private String getDistanceTo(double distance) {
            String str;
            // The distance is in kilometres. For example, 3.7 shows 3km, and 0.25 becomes 250 and
            // shows 250m. 0.08 becomes 80, which is not above 100, so the fixed nearby label is
            // shown. Exactly 1 fails the test and shows 1000m.
            if (distance > 1){
                str = (int)distance+"km";
            }else {
                double v = distance * 1000;
                if (v > 100) {
                    str = (int) v + "m";
                }else {
                    str = "附近";
                }
            }
            return str;
        }

        @OnClick({R.id.attention, R.id.chat})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.attention:
                    switchAttention();
                    break;
                case R.id.chat:
                    switchChat();
                    break;
            }
        }

        private void switchAttention() {

        }

        private void switchChat() {
            Intent intent = new Intent(mContext, PrivateChatActivity.class);
            // The user id is sent as a string extra, and the photo is sent as a full address built
            // from the server prefix.
            intent.putExtra("chat_to", mBean.getUserId()+"");
            intent.putExtra("userName",mBean.getUserName());
            intent.putExtra("photo","http://www.server.example/"+mBean.getUserImage());
            // After the activity starts, the following line sets the enter and exit animations on
            // the hosting MainActivity.
            mContext.startActivity(intent);
            ((MainActivity)mContext).overridePendingTransition(R.anim.anim_panning_enter,R.anim.anim_panning_exit);
        }
    }

    public interface OnItemViewClickListener{
        /**
         * Called with the bean at the tapped page's position when that page's match image is
         * clicked.
         */
        void onDetailClick(HiUserBean bean);
    }
}
