/*
 * Fills a GiftViewHolder's gift image and label fields by looking up each required view in the row
 * by id, failing if the layout lacks one. unbind clears both fields and the target, and it throws
 * if called again after the bindings are cleared.
 */
package com.belrerex.bud708090.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrerex.bud708090.R;

public class GiftAdapter$GiftViewHolder_ViewBinding<T extends GiftAdapter.GiftViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GiftAdapter$GiftViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvGift = Utils.findRequiredViewAsType(source, R.id.iv_gift, "field 'mIvGift'", ImageView.class);
    target.mTvGift = Utils.findRequiredViewAsType(source, R.id.tv_gift, "field 'mTvGift'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvGift = null;
    target.mTvGift = null;

    this.target = null;
  }
}
