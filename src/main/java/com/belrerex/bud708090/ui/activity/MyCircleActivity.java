/*
 * Hosts two fragment tabs, one for circles the user created and one for circles they joined, in a
 * ViewPager tied to a SmartTabLayout. initFragments builds the fragment list and the title list in
 * matching order and hands both to MineFragmentAdapter.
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
import com.belrerex.bud708090.ui.fragment.JoinCircleFragment;
import com.belrerex.bud708090.ui.fragment.MyCircleFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class MyCircleActivity extends BaseActivity {


    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.tab_layout)
    SmartTabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    private ArrayList<BaseFragment> mFragments;
    private MyCircleFragment mMyCircleFragment;
    private JoinCircleFragment mJoinCircleFragment;
    private ArrayList<String> mTab_titles;
    private MineFragmentAdapter mAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycircle;
    }

    @Override
    protected void initView() {
        super.initView();
        initFragments();
    }

    private void initFragments() {
        mFragments = new ArrayList<>();
        mTab_titles = new ArrayList<>();
        // Each fragment and its title are added together, and both lists are new on each call, so
        // the titles stay index-aligned with the fragments.
        if (mMyCircleFragment == null) {
            mMyCircleFragment = new MyCircleFragment();
            mFragments.add(mMyCircleFragment);
            mTab_titles.add("我创建的");
        }
        if (mJoinCircleFragment == null) {
            mJoinCircleFragment = new JoinCircleFragment();
            mFragments.add(mJoinCircleFragment);
            mTab_titles.add("我加入的");
        }

        mAdapter = new MineFragmentAdapter(getSupportFragmentManager());
        mAdapter.setFragments(mFragments, mTab_titles);
        mViewPager.setAdapter(mAdapter);
        // Attached after the adapter is set, because the tabs are built from the pager's adapter.
        mTabLayout.setViewPager(mViewPager);
    }

    @OnClick(R.id.back)
    public void onClick() {
        onBackPressed();
    }


}
