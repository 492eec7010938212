/*
 * Supplies cards to the swipe deck through BaseCardAdapter. The deck takes the count from
 * getItemCount and the layout from getCardLayoutId, then calls onBindData with each card view, and
 * a new CardHolder fills that view from the user at the given position. setDataList and
 * setMoreDataList only change the list here and send no notification. Binding builds two tag rows:
 * one of profile labels built from SwipCardAdapter.Label, and one of circles whose tag taps are
 * mapped back to the same circle list.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.business.OptionsManager;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.huxq17.swipecardsview.BaseCardAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards of the home swipe deck, one user each: cover (or profile picture), name coloured by VIP
 * type, tags, signature and the user's circles; a tap on a circle goes to the listener, a tap
 * elsewhere on the card is left to the deck.
 */
public class HomeCardAdapter extends BaseCardAdapter {

    private Context mContext;
    /**
     * The adapter's own copy, filled by setDataList and extended by setMoreDataList.
     */
    private List<User> mDataList = new ArrayList<>();
    private OnCircleItemClickListener mOnCircleItemClickListener;

    public HomeCardAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the cards with a copy of the list, so the caller may keep changing its own list.
     * The deck shows the change once it is given this adapter again.
     */
    public void setDataList(List<User> list) {
        mDataList.clear();
        mDataList.addAll(list);
    }

    /**
     * Appends cards after the current ones.
     */
    public void setMoreDataList(List<User> list) {
        // As with setDataList, nothing is notified here.
        mDataList.addAll(list);
    }

    public void setOnCircleItemClick(OnCircleItemClickListener listener) {
        mOnCircleItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getCardLayoutId() {
        return R.layout.item_home_card;
    }

    @Override
    public void onBindData(int position, View cardview) {
        // The deck inflates a fresh card for each position it shows.
        new CardHolder(cardview).bindView(mDataList.get(position));
    }

    class CardHolder {
        @BindView(R.id.cover)
        ImageView mCover;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.vip_image)
        ImageView mVipImage;
        @BindView(R.id.flowlayout)
        TagFlowLayout mFlowlayout;
        @BindView(R.id.signatur)
        TextView mSignatur;
        @BindView(R.id.circle_flowlayout)
        TagFlowLayout mCircleFlowlayout;

        CardHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bindView(User user) {
            // The cover is preferred; without one the profile picture is shown.
            String image = TextUtils.isEmpty(user.getCoverImage()) ? user.getImage() : user.getCoverImage();
            // The chosen path is added to a fixed base address; the cover is not transformed.
            Glide.with(mContext).load("http://www.app-server.example/" + image).into(mCover);

            mName.setText(user.getUserName());
            int vipId;
            // Types other than 0, 1 or 2 get the normal badge and the dark name colour.
            if (user.getType() == 1) {
                vipId = R.mipmap.vip_selected;
                // Types 1 and 2 share the red name and differ only in the badge.
                mName.setTextColor(Color.parseColor("#FF0000"));
            } else if (user.getType() == 2) {
                vipId = R.mipmap.vip_super;
                mName.setTextColor(Color.parseColor("#FF0000"));
            } else {
                vipId = R.mipmap.vip_normal;
                mName.setTextColor(Color.parseColor("#2E2E30"));
            }
            mVipImage.setImageResource(vipId);

            bindLabels(user);

            if (TextUtils.isEmpty(user.getSignature())) {
                mSignatur.setText(R.string.profile_no_signature);
            } else {
                mSignatur.setText(user.getSignature());
            }

            bindCircles(user.getCircles());
        }

        /**
         * Sex and age, constellation, income (only for a known income index), location (when
         * set) and the match value (when 0 or more, as SwipCardAdapter shows it).
         */
        private void bindLabels(User user) {
            List<SwipCardAdapter.Label> labelList = new ArrayList<>();
            // Age and constellation are both derived from the birth date through AppUserUtil.
            int age = AppUserUtil.getAge(user.getDateBrith());
            if (user.getSex() == 1) {
                labelList.add(new SwipCardAdapter.Label(mContext.getString(R.string.profile_male_age, age), R.drawable.label_blue));
            } else {
                labelList.add(new SwipCardAdapter.Label(mContext.getString(R.string.profile_female_age, age), R.drawable.label_pink));
            }
            labelList.add(new SwipCardAdapter.Label(AppUserUtil.getAstro(user.getDateBrith()), R.drawable.label_lavender));
            List<String> incomes = OptionsManager.getincomes();
            // The income is used as an index into the option list: with 5 options, indexes 0–4 add
            // a tag, while 5 or -1 add none.
            if (user.getMonthlyIncome() >= 0 && user.getMonthlyIncome() < incomes.size()) {
                labelList.add(new SwipCardAdapter.Label(incomes.get(user.getMonthlyIncome()), R.drawable.label_purple));
            }
            if (!TextUtils.isEmpty(user.getLocation())) {
                labelList.add(new SwipCardAdapter.Label(user.getLocation(), R.drawable.label_yellow));
            }
            // A negative match value adds no tag; 0 does show.
            if (user.getConform() >= 0) {
                labelList.add(new SwipCardAdapter.Label(mContext.getString(R.string.profile_conform, user.getConform()), R.drawable.label_green));
            }

            // A new TagAdapter is set on each bind, replacing whatever tags the flow layout
            // showed.
            mFlowlayout.setAdapter(new TagAdapter<SwipCardAdapter.Label>(labelList) {
                @Override
                public View getView(FlowLayout parent, int position, SwipCardAdapter.Label label) {
                    // The view is inflated against the flow layout for its layout params but not
                    // attached, because the flow layout adds it itself.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.flow_item2, mFlowlayout, false);
                    TextView tv = (TextView) view.findViewById(R.id.tv);
                    tv.setBackgroundResource(label.drawableId);
                    tv.setText(label.content);
                    return view;
                }
            });
        }

        /**
         * One tag per circle; the row is hidden when the user is in no circle.
         */
        private void bindCircles(final List<Circle> circles) {
            // Visibility is set in both branches, so a null or empty list hides the row and any
            // other list shows it.
            if (circles == null || circles.isEmpty()) {
                mCircleFlowlayout.setVisibility(View.GONE);
                return;
            }
            mCircleFlowlayout.setVisibility(View.VISIBLE);
            // The same list backs the tags and the click lookup, so a tag's position maps to the
            // circle it shows.
            mCircleFlowlayout.setAdapter(new TagAdapter<Circle>(circles) {
                @Override
                public View getView(FlowLayout parent, int position, Circle circle) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.circle_tag_item, mCircleFlowlayout, false);
                    TextView tv = (TextView) view.findViewById(R.id.title);
                    tv.setText(circle.getName());
                    return view;
                }
            });
            mCircleFlowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    if (mOnCircleItemClickListener != null) {
                        // Nothing is reported when no listener is set.
                        mOnCircleItemClickListener.onCircleClick(circles.get(position));
                    }
                    return true;
                }
            });
        }
    }

    public interface OnCircleItemClickListener {
        void onCircleClick(Circle circle);
    }
}
