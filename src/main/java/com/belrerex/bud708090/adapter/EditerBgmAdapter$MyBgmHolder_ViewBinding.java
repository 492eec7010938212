/*
 * Fills a MyBgmHolder's title, duration and more-music text fields by looking up each required
 * view in the row by id; none of them gets a listener here. unbind empties the three fields and
 * drops the target, and it throws if called a second time.
 */
package com.belrerex.bud708090.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrerex.bud708090.R;

public class EditerBgmAdapter$MyBgmHolder_ViewBinding<T extends EditerBgmAdapter.MyBgmHolder> implements Unbinder {
  protected T target;

  @UiThread
  public EditerBgmAdapter$MyBgmHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mBgmTitle = Utils.findRequiredViewAsType(source, R.id.bgm_title, "field 'mBgmTitle'", TextView.class);
    target.mBgmTime = Utils.findRequiredViewAsType(source, R.id.bgm_time, "field 'mBgmTime'", TextView.class);
    target.mMoreMusic = Utils.findRequiredViewAsType(source, R.id.more_music, "field 'mMoreMusic'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBgmTitle = null;
    target.mBgmTime = null;
    target.mMoreMusic = null;

    this.target = null;
  }
}
