/*
 * Binds the search-user row's holder to its item view by finding the five views by id, checking
 * their types and storing them in the holder's fields. unbind clears those fields and throws if
 * called a second time. No click listeners are attached here. The holder sets its own avatar
 * listener.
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

public class SearchUserAdapter$SearchUserViewHolder_ViewBinding<T extends SearchUserAdapter.SearchUserViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SearchUserAdapter$SearchUserViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mPhoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'mPhoto'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'mLabel'", TextView.class);
    target.mSign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'mSign'", TextView.class);
    target.mUnLike = Utils.findRequiredViewAsType(source, R.id.un_like, "field 'mUnLike'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means bindings were already cleared, so the second call fails instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPhoto = null;
    target.mName = null;
    target.mLabel = null;
    target.mSign = null;
    target.mUnLike = null;

    this.target = null;
  }
}
