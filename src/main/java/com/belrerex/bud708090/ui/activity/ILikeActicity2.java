/*
 * Screen with three swipeable tabs: people the user likes, people who like the user, and mutual
 * likes. Each tab is a fragment. initFragment fills a fragment list and a matching title list in
 * the same order, MineFragmentAdapter feeds them to the ViewPager, and SmartTabLayout draws one
 * header per page.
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
import com.belrerex.bud708090.ui.fragment.ILikeFragment;
import com.belrerex.bud708090.ui.fragment.LikeEachotherFragment;
import com.belrerex.bud708090.ui.fragment.LikeMeFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class ILikeActicity2 extends BaseActivity {


    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.tab_layout)
    SmartTabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    private ArrayList<BaseFragment> mFragments;
    private ArrayList<String> mTab_titles;
    private MineFragmentAdapter mAdapter;
    private ILikeFragment mILikeFragment;
    private LikeMeFragment mLikeMeFragment;
    private LikeEachotherFragment mLikeEachotherFragment;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_like_info;
    }

    @Override
    protected void initView() {
        super.initView();
        initFragment();
        mAdapter = new MineFragmentAdapter(getSupportFragmentManager());
        mAdapter.setFragments(mFragments, mTab_titles);
        mViewPager.setAdapter(mAdapter);
        // The tab layout is attached only after the pager has its adapter, because the headers are
        // built from that adapter's pages and titles.
        mTabLayout.setViewPager(mViewPager);
    }

    private void initFragment() {
        mFragments = new ArrayList<>();
        mTab_titles = new ArrayList<>();
        // Each fragment is added with its title in one step, so index 0 is ILikeFragment, 1 is
        // LikeMeFragment and 2 is LikeEachotherFragment, matching the three titles in order.
        if (mILikeFragment == null) {
            mILikeFragment = new ILikeFragment();
            mFragments.add(mILikeFragment);
            mTab_titles.add("我喜欢的");
        }

        if (mLikeMeFragment == null) {
            mLikeMeFragment = new LikeMeFragment();
            mFragments.add(mLikeMeFragment);
            mTab_titles.add("喜欢我的");
        }

        if(mLikeEachotherFragment == null){
            mLikeEachotherFragment = new LikeEachotherFragment();
            mFragments.add(mLikeEachotherFragment);
            mTab_titles.add("互相喜欢");
        }
    }


    @OnClick(R.id.back)
    public void onClick() {
        onBackPressed();
    }
}
