/*
 * Pages a ViewPager through a fixed list of image URLs, one PhotoView per page. The list is copied
 * once in the constructor and never changed, so getCount stays the same for the adapter's life.
 * instantiateItem inflates the page, starts a Glide load and wires a tap that reports the page
 * index to the listener set by setOnPhotoViewClickListener. destroyItem removes that same view,
 * which also serves as the ViewPager's key object.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter showing one zoomable picture per page, loaded from the full image URLs it is
 * given. A single tap on a picture reports its page index.
 */
public class PhotoListAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> mDataList = new ArrayList<>();
    private OnPhotoViewClickListener mOnPhotoViewClickListener;

    /**
     * Copies the given URLs; a null list gives no pages.
     */
    public PhotoListAdapter(Context context, List<String> images) {
        mContext = context;
        if (images != null) {
            mDataList.addAll(images);
        }
    }

    public void setOnPhotoViewClickListener(OnPhotoViewClickListener onPhotoViewClickListener) {
        this.mOnPhotoViewClickListener = onPhotoViewClickListener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key returned by instantiateItem, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PhotoView photoView = (PhotoView) LayoutInflater.from(mContext)
                .inflate(R.layout.item_photo_page, container, false);
        // Turns on zooming for this PhotoView.
        photoView.enable();
        Glide.with(mContext)
                .load(mDataList.get(position))
                .into(photoView);
        // position can be captured as final because the list never changes, so a page keeps its
        // index.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPhotoViewClickListener != null) {
                    // The listener is read at tap time, so one set after the pages exist still
                    // gets taps.
                    mOnPhotoViewClickListener.onClick(position);
                }
            }
        });
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnPhotoViewClickListener {
        void onClick(int index);
    }
}
