/*
 * Binds the views of one home list item into a HomeAdapter.HomeViewHolder and wires four of them
 * (chat, comment, like, info_layout) to the holder's onClick. The constructor looks up each view
 * by resource id inside the source view and casts it to the field's type. It keeps the four
 * clickable views in private fields so that unbind can later remove their listeners. unbind clears
 * every field it set and then clears target, so it can succeed only once per binding.
 */
package com.belrerex.bud708090.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.widget.BottomCornerImageView;
import com.belrerex.bud708090.widget.CornerImageView;
import com.belrerex.bud708090.widget.MarqueTextView;
import com.belrerex.bud708090.widget.MyCornerLayout;
import com.belrerex.bud708090.widget.TopCornerImageView;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class HomeAdapter$HomeViewHolder_ViewBinding<T extends HomeAdapter.HomeViewHolder> implements Unbinder {
  /**
   * The holder being bound; null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each of these four fields holds one of the views given a click listener, kept only so unbind
   * can detach that listener.
   */
  private View view2131755430;

  private View view2131755633;

  private View view2131755570;

  private View view2131755519;

  /**
   * Must run on the UI thread; a lookup fails with an exception naming the field if its id is
   * missing from the item layout or has another view type.
   */
  @UiThread
  public HomeAdapter$HomeViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTopImage = Utils.findRequiredViewAsType(source, R.id.top_image, "field 'mTopImage'", BottomCornerImageView.class);
    target.mVideoImage = Utils.findRequiredViewAsType(source, R.id.video_image, "field 'mVideoImage'", CornerImageView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", TXCloudVideoView.class);
    target.mDynamicLayout = Utils.findRequiredViewAsType(source, R.id.dynamic_layout, "field 'mDynamicLayout'", RelativeLayout.class);
    target.mBottomImage = Utils.findRequiredViewAsType(source, R.id.bottom_image, "field 'mBottomImage'", TopCornerImageView.class);
    // The view is first fetched untyped so the same reference can be cast into the field and also
    // remembered for listener removal.
    view = Utils.findRequiredView(source, R.id.chat, "field 'mChat' and method 'onClick'");
    target.mChat = Utils.castView(view, R.id.chat, "field 'mChat'", ImageView.class);
    view2131755430 = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession and forwards the
    // rest to the holder's onClick, which dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment, "field 'mComment' and method 'onClick'");
    target.mComment = Utils.castView(view, R.id.comment, "field 'mComment'", ImageView.class);
    view2131755633 = view;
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
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
    target.mAge = Utils.findRequiredViewAsType(source, R.id.age, "field 'mAge'", TextView.class);
    target.mLocation = Utils.findRequiredViewAsType(source, R.id.location, "field 'mLocation'", TextView.class);
    target.mConstellation = Utils.findRequiredViewAsType(source, R.id.constellation, "field 'mConstellation'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", MarqueTextView.class);
    view = Utils.findRequiredView(source, R.id.info_layout, "field 'mInfoLayout' and method 'onClick'");
    target.mInfoLayout = Utils.castView(view, R.id.info_layout, "field 'mInfoLayout'", LinearLayout.class);
    view2131755519 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLevel = Utils.findRequiredViewAsType(source, R.id.level, "field 'mLevel'", TextView.class);
    target.mMyCornerlayout = Utils.findRequiredViewAsType(source, R.id.my_cornerlayout, "field 'mMyCornerlayout'", MyCornerLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the guard and the field clearing work on one reference.
    T target = this.target;
    // A second unbind, or one after target was cleared, fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopImage = null;
    target.mVideoImage = null;
    target.mVideoView = null;
    target.mDynamicLayout = null;
    target.mBottomImage = null;
    target.mChat = null;
    target.mComment = null;
    target.mLike = null;
    target.mName = null;
    target.mIvSex = null;
    target.mAge = null;
    target.mLocation = null;
    target.mConstellation = null;
    target.mContent = null;
    target.mInfoLayout = null;
    target.mLevel = null;
    target.mMyCornerlayout = null;

    // Removing the listeners stops the views from holding the anonymous classes, which capture
    // target.
    view2131755430.setOnClickListener(null);
    view2131755430 = null;
    view2131755633.setOnClickListener(null);
    view2131755633 = null;
    view2131755570.setOnClickListener(null);
    view2131755570 = null;
    view2131755519.setOnClickListener(null);
    view2131755519 = null;

    // Clearing target last marks the binding as released for the guard above.
    this.target = null;
  }
}
