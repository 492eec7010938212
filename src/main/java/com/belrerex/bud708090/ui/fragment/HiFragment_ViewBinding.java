/*
 * Binds the view fields of a HiFragment to the views in its layout. The constructor finds each
 * view by id in the given source view and assigns it to the matching field. Butter Knife's
 * required lookup throws if an id is missing or the view has a different type. unbind sets every
 * field and the stored target to null, so the fragment keeps no references to its views
 * afterwards.
 */
package com.belrerex.bud708090.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.widget.MarqueTextView;

public class HiFragment_ViewBinding<T extends HiFragment> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread with a source view that contains all ten ids.
   */
  @UiThread
  public HiFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mConstellation = Utils.findRequiredViewAsType(source, R.id.constellation, "field 'mConstellation'", TextView.class);
    target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
    target.mLevel = Utils.findRequiredViewAsType(source, R.id.level, "field 'mLevel'", TextView.class);
    target.mMatchImage = Utils.findRequiredViewAsType(source, R.id.match_image, "field 'mMatchImage'", ImageView.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    target.mChangeInfo = Utils.findRequiredViewAsType(source, R.id.change_info, "field 'mChangeInfo'", MarqueTextView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", LinearLayout.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", MarqueTextView.class);
    target.mPhoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'mPhoto'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds the target already cleared and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mConstellation = null;
    target.mIvSex = null;
    target.mLevel = null;
    target.mMatchImage = null;
    target.mBottomLayout = null;
    target.mChangeInfo = null;
    target.mRootView = null;
    target.mName = null;
    target.mPhoto = null;

    // Clearing the target last is what makes a later unbind call detectable.
    this.target = null;
  }
}
