/*
 * Turns each User into a swipe card: it builds a row of coloured tag labels, loads a cover image,
 * and sets the VIP icon and name colour from the user's type. It also sends card taps to an
 * item-click listener. myList is filled by setMyDataList and kept apart from the list given to the
 * superclass. Whenever a bound user is the very same object as an entry in myList, the show
 * listener gets that user and its index in myList.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.business.OptionsManager;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipCardAdapter extends CommonAdapter<User> {

    /**
     * Starts empty, so onShow cannot fire until setMyDataList has been called; only convert reads
     * it.
     */
    private List<User> myList;

    public SwipCardAdapter(Context context, List<User> datas, int layoutId) {
        super(context, datas, layoutId);
        myList = new ArrayList<>();
    }

    /**
     * Keeps the same list object and swaps its contents, so a null argument throws from addAll.
     */
    public void setMyDataList(List<User> list){
        myList.clear();
        myList.addAll(list);
    }

    @Override
    public void convert(ViewHolder viewHolder, final User user) {
        ImageView mCover = viewHolder.getView(R.id.cover);
        TextView mName = viewHolder.getView(R.id.name);
        ImageView mVipImage = viewHolder.getView(R.id.vip_image);
        TagFlowLayout mFlowlayout = viewHolder.getView(R.id.flowlayout);
        TextView mSignatur = viewHolder.getView(R.id.signatur);
        LinearLayout infoLayout = viewHolder.getView(R.id.info_layout);

        // Labels appear in this order: sex and age, astrological sign, then the optional income,
        // location and score labels.
        List<SwipCardAdapter.Label> labelList = new ArrayList<>();
        // Only sex 1 gets the blue male label; every other value, 0 included, gets the pink female
        // one.
        if (user.getSex() == 1) {
            labelList.add(new SwipCardAdapter.Label("男"+ AppUserUtil.getAge(user.getDateBrith())+"岁", R.drawable.label_blue));
        } else {
            labelList.add(new SwipCardAdapter.Label("女"+AppUserUtil.getAge(user.getDateBrith())+"岁", R.drawable.label_pink));
        }
        labelList.add(new SwipCardAdapter.Label(AppUserUtil.getAstro(user.getDateBrith()), R.drawable.label_lavender));
        // The income value is used as an index into the income options, so a value outside
        // 0..size-1 adds no label; with five options, 4 is shown and 5 is skipped.
        if (user.getMonthlyIncome() >= 0 && user.getMonthlyIncome() < OptionsManager.getincomes().size()) {
            labelList.add(new SwipCardAdapter.Label(OptionsManager.getincomes().get(user.getMonthlyIncome()), R.drawable.label_purple));
        }
        if (!TextUtils.isEmpty(user.getLocation())) {
            labelList.add(new SwipCardAdapter.Label(user.getLocation(), R.drawable.label_yellow));
        }
        // A negative score hides the label, while 0 still shows as a score of 0.
        if (user.getConform() >= 0) {
            labelList.add(new SwipCardAdapter.Label("缘分 " + user.getConform(), R.drawable.label_green));
        }

        // A new TagAdapter is made on every bind, so a recycled card rebuilds its tags from this
        // user alone.
        mFlowlayout.setAdapter(new TagAdapter<SwipCardAdapter.Label>(labelList) {
            @Override
            public View getView(FlowLayout parent, int position, SwipCardAdapter.Label s) {
                // Inflates without attaching, because the flow layout adds the returned view
                // itself.
                View view = mInflater.inflate(R.layout.flow_item2, mFlowlayout, false);
                TextView tv = view.findViewById(R.id.tv);
                tv.setBackgroundResource(s.drawableId);
                tv.setText(s.content);
                return view;
            }
        });

        mName.setText(user.getUserName());
        mSignatur.setText(user.getSignature());

        String coverImage = user.getCoverImage();
        // An empty or null cover falls back to the user's own image path; both are appended to the
        // same server base URL.
        if (TextUtils.isEmpty(coverImage)) {
            Glide.with(mContext).load("http://www.app-server.example/" + user.getImage()).into(mCover);
        } else {
            Glide.with(mContext).load("http://www.app-server.example/" + coverImage).into(mCover);
        }

        int vipId ;
        // Each branch sets both icon and colour so a recycled card never keeps the previous user's
        // look; type 0 and unknown types share the normal style.
        if (user.getType() == 0) {
            vipId = R.mipmap.vip_normal;
            mName.setTextColor(Color.parseColor("#2E2E30"));
        } else if (user.getType() == 1) {
            vipId = R.mipmap.vip_selected;
            mName.setTextColor(Color.parseColor("#FF0000"));
        } else if (user.getType() == 2) {
            vipId = R.mipmap.vip_super;
            mName.setTextColor(Color.parseColor("#FF0000"));
        } else {
            vipId = R.mipmap.vip_normal;
            mName.setTextColor(Color.parseColor("#2E2E30"));
        }
        mVipImage.setImageResource(vipId);

        // mListener is read at tap time, so a listener set after binding still gets the click.
        viewHolder.getView(R.id.cardView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(user);
                }
            }
        });

        // Matches by reference, not equals; if the same object sits in myList twice, onShow fires
        // once per index, and again on every rebind.
        for (int i = 0; i < myList.size(); i++) {
            if (user == myList.get(i) && mShowListener != null) {
                mShowListener.onShow(user, i);
            }
        }

    }

    public interface OnItemClickListener {
        void onItemClick(User user);
    }

    /**
     * Null until setOnItemClickListener is called; taps are ignored until then.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnShowListener {
        void onShow(User user, int position);
    }

    /**
     * Null until set; while null, the loop in convert reports nothing.
     */
    private OnShowListener mShowListener;

    public void setOnShowListener(OnShowListener listener) {
        mShowListener = listener;
    }

    /**
     * Plain holder for one tag's text and its background drawable id.
     */
    static class Label {
        String content;
        int drawableId;

        public Label(String content, int drawableId) {
            this.content = content;
            this.drawableId = drawableId;
        }
    }

}
