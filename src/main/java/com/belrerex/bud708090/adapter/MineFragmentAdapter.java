/*
 * Feeds a ViewPager with pages from a list of BaseFragment and tab titles from a parallel list,
 * matched by index.
 */
package com.belrerex.bud708090.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrerex.bud708090.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with their tab titles.
 */
public class MineFragmentAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();

    public MineFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists are kept as passed, not copied. titles needs at least as many entries as
     * fragments, or getPageTitle throws an index error for the pages past its end.
     */
    public void setFragments(List<BaseFragment> fragments, List<String> titles) {
        mFragments = fragments;
        mTitles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
