/*
 * Shows one image, taken from the "image" extra, in a zoomable PhotoView. A tap on the image or on
 * the background closes the screen with a fade transition.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;

public class LargeImageActivity extends BaseActivity {
    @BindView(R.id.root_view)
    RelativeLayout mRootView;
    @BindView(R.id.image)
    PhotoView mImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_large_image;
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        // With no intent, a toast is shown and the screen is closed before any view setup.
        if (intent == null) {
            toast("查看大图失败");
            onBackPressed();
            return;
        }
        String image = intent.getStringExtra("image");

        // Glide gets the extra exactly as passed.
        Glide.with(this).load(image).into(mImage);
        // Zoom is turned on and capped at 3x, and the overshoot interpolator gives the scale
        // animation a slight bounce.
        mImage.enable();
        mImage.setMaxScale(3);
        mImage.setInterpolator(new OvershootInterpolator());
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A tap on the surrounding layout closes the viewer, just as a tap on the image does in
        // initListener.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void animation() {
        overridePendingTransition(R.anim.anim_fade_forword_enter_backpress, R.anim.anim_fade_forword_exit_backpress);
    }
}
