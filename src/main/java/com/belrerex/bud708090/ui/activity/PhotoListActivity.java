/*
 * Full-screen image browser. It takes a string list "data" and a start "position" from the intent,
 * pages through the images in a PhotoViewPager and keeps an "n/total" indicator current. Tapping a
 * photo or the back button leaves, with a fade transition.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.PhotoListAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.widget.PhotoViewPager;

import java.util.ArrayList;

public class PhotoListActivity extends BaseActivity {


    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.indicator)
    TextView mIndicator;
    @BindView(R.id.view_pager)
    PhotoViewPager mViewPager;
    private PhotoListAdapter mAdapter;
    private int currentPosition;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_list;
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        // The caller must pass a non-null "data" list, since its size is read without a check;
        // position defaults to 0.
        final ArrayList<String> images = intent.getStringArrayListExtra("data");
        currentPosition = intent.getIntExtra("position", 0);
        mAdapter = new PhotoListAdapter(this, images);
        mViewPager.setAdapter(mAdapter);
        // Passing false jumps straight to the start page without a scroll animation.
        mViewPager.setCurrentItem(currentPosition, false);
        // The indicator is 1-based: with position 2 of 5 images it shows "3/5", and onPageSelected
        // updates it the same way.
        mIndicator.setText((currentPosition + 1) + "/" + images.size());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                mIndicator.setText((currentPosition + 1) + "/" + images.size());
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setOnPhotoViewClickListener(new PhotoListAdapter.OnPhotoViewClickListener() {
            @Override
            public void onClick(int index) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void animation() {
        // Overrides the base transition hook with a fade enter and exit pair.
        overridePendingTransition(R.anim.anim_fade_forword_enter_backpress, R.anim.anim_fade_forword_exit_backpress);
    }

    @OnClick(R.id.back)
    public void onClick() {
        onBackPressed();
    }
}
