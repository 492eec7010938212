/*
 * Paints the whole input bitmap as a rounded rectangle of the same size, using a corner radius
 * fixed in pixels when the object is built. The radius takes part in equals, hashCode and the disk
 * cache key, so Glide caches results of different radii separately.
 */
package com.belrerex.bud708090.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that rounds a picture's corners by the given dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.belrerex.bud708090.widget.GlideRoundTransform";
    private final float mRadius;

    public GlideRoundTransform(Context context, int dp) {
        // Converts dp to pixels with the screen density: 4 dp at density 3 gives a radius of 12
        // px.
        mRadius = context.getResources().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the input's size; outWidth and outHeight are not used.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        // The cast truncates, so radii of 12.0 and 12.5 share a hash code while equals still tells
        // them apart.
        return ID.hashCode() + (int) mRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mRadius).getBytes());
    }
}
