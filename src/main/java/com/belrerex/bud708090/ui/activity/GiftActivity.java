/*
 * Screen with two swipeable tabs, one for received gifts and one for sent gifts. Each tab is a
 * fragment shown through MineFragmentAdapter in a ViewPager, with headers from SmartTabLayout.
 * initFragment builds the fragment list and the title list in step, so the title at each index
 * labels the fragment at the same index.
 */
package com.belrerex.bud708090.ui.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.MineFragmentAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.ui.fragment.GetGiftFragment;
import com.belrerex.bud708090.ui.fragment.SendGiftFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class GiftActivity extends BaseActivity {


    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.tab_layout)
    SmartTabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    private MineFragmentAdapter mAdapter;
    private ArrayList<BaseFragment> mFragments;
    private ArrayList<String> mTab_titles;
    private GetGiftFragment mGetGiftFragment;
    private SendGiftFragment mSendGiftFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift;
    }

    @Override
    protected void initView() {
        super.initView();
        initFragment();
        mAdapter = new MineFragmentAdapter(getSupportFragmentManager());
        mAdapter.setFragments(mFragments, mTab_titles);
        mViewPager.setAdapter(mAdapter);
        // The tab strip is linked only after the adapter is set, because it builds its tabs from
        // the pager's adapter.
        mTabLayout.setViewPager(mViewPager);
    }

    private void initFragment() {
        mFragments = new ArrayList<>();
        mTab_titles = new ArrayList<>();
        // Each fragment is added together with its title. Adding or removing one without the other
        // would shift the labels onto the wrong tabs.
        if (mGetGiftFragment == null) {
            mGetGiftFragment = new GetGiftFragment();
            mFragments.add(mGetGiftFragment);
            mTab_titles.add("收到的礼物");
        }

        if (mSendGiftFragment == null) {
            mSendGiftFragment = new SendGiftFragment();
            mFragments.add(mSendGiftFragment);
            mTab_titles.add("发送的礼物");
        }
    }

    @OnClick(R.id.back)
    public void onClick() {
        onBackPressed();
    }
}
