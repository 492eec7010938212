/*
 * Binds the item views of a HomeAdapter2.HomeHolder (cover, name, level, tag flow layout,
 * signature, info layout, chat and like) and routes clicks on cover, info_layout, chat and like to
 * the holder's onClick. The four clickable views are kept in private fields so unbind can remove
 * their listeners. unbind nulls every bound field and then target, so a second call throws
 * IllegalStateException.
 */
package com.belrerex.bud708090.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrerex.bud708090.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class HomeAdapter2$HomeHolder_ViewBinding<T extends HomeAdapter2.HomeHolder> implements Unbinder {
  protected T target;

  /**
   * Each of these four fields holds one click-wired view, kept only so unbind can detach its
   * listener.
   */
  private View view2131755348;

  private View view2131755519;

  private View view2131755430;

  private View view2131755570;

  /**
   * Must run on the UI thread; a missing id or a wrong view type in item_home2 makes the matching
   * lookup fail with an exception naming the field.
   */
  @UiThread
  public HomeAdapter2$HomeHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fetched untyped so the same reference can be cast into mCover and also remembered for
    // unbind.
    view = Utils.findRequiredView(source, R.id.cover, "field 'mCover' and method 'onClick'");
    target.mCover = Utils.castView(view, R.id.cover, "field 'mCover'", ImageView.class);
    view2131755348 = view;
    // Debounced, so quick repeat clicks are dropped before reaching the holder's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mLevel = Utils.findRequiredViewAsType(source, R.id.level, "field 'mLevel'", TextView.class);
    target.mFlowlayout = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'mFlowlayout'", TagFlowLayout.class);
    target.mSignatur = Utils.findRequiredViewAsType(source, R.id.signatur, "field 'mSignatur'", TextView.class);
    view = Utils.findRequiredView(source, R.id.info_layout, "field 'mInfoLayout' and method 'onClick'");
    target.mInfoLayout = Utils.castView(view, R.id.info_layout, "field 'mInfoLayout'", LinearLayout.class);
    view2131755519 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat, "field 'mChat' and method 'onClick'");
    target.mChat = Utils.castView(view, R.id.chat, "field 'mChat'", ImageView.class);
    view2131755430 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.like, "field 'mLike' and method 'onClick'");
    target.mLike = Utils.castView(view, R.id.like, "field 'mLike'", ImageView.class);
    view2131755570 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice; target is null once a previous unbind has finished.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCover = null;
    target.mName = null;
    target.mLevel = null;
    target.mFlowlayout = null;
    target.mSignatur = null;
    target.mInfoLayout = null;
    target.mChat = null;
    target.mLike = null;

    // Detaching the listeners stops the views from holding the anonymous classes that capture
    // target.
    view2131755348.setOnClickListener(null);
    view2131755348 = null;
    view2131755519.setOnClickListener(null);
    view2131755519 = null;
    view2131755430.setOnClickListener(null);
    view2131755430 = null;
    view2131755570.setOnClickListener(null);
    view2131755570 = null;

    this.target = null;
  }
}
