/*
 * Fills a MyFilterListHolder's filter image and its tint overlay by looking up each required view
 * in the row by id. unbind clears both fields and the target, and it throws on a second call, so
 * each binding is undone at most once.
 */
package com.belrerex.bud708090.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrerex.bud708090.R;

public class FilterListAdapter$MyFilterListHolder_ViewBinding<T extends FilterListAdapter.MyFilterListHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FilterListAdapter$MyFilterListHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mFilterImage = Utils.findRequiredViewAsType(source, R.id.filter_image, "field 'mFilterImage'", ImageView.class);
    target.mFilterImageTint = Utils.findRequiredViewAsType(source, R.id.filter_image_tint, "field 'mFilterImageTint'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFilterImage = null;
    target.mFilterImageTint = null;

    this.target = null;
  }
}
