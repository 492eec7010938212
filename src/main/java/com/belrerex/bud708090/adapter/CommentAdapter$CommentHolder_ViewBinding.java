/*
 * Connects a comment row's views to a CommentHolder. The constructor finds each required view in
 * the row by id and stores it in the matching holder field, and it routes taps on the photo and
 * praise icons to the holder's onClick. The photo and praise views are also kept here so that
 * unbind can detach their listeners. unbind then empties every holder field and drops the target;
 * it may run once per binding, and a second call throws.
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

public class CommentAdapter$CommentHolder_ViewBinding<T extends CommentAdapter.CommentHolder> implements Unbinder {
  /**
   * Holder receiving the views. It becomes null once unbind has run, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener set on the photo view.
   */
  private View photoView;

  private View praiseView;

  @UiThread
  public CommentAdapter$CommentHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails if the row layout lacks this id. The text names the field and method for that error.
    view = Utils.findRequiredView(source, R.id.photo, "field 'mPhoto' and method 'onClick'");
    target.mPhoto = Utils.castView(view, R.id.photo, "field 'mPhoto'", ImageView.class);
    photoView = view;
    // Taps on the photo go to the holder's onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mComment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'mComment'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_praise, "field 'mIvPraise' and method 'onClick'");
    target.mIvPraise = Utils.castView(view, R.id.iv_praise, "field 'mIvPraise'", ImageView.class);
    praiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvPraise = Utils.findRequiredViewAsType(source, R.id.tv_praise, "field 'mTvPraise'", TextView.class);
    target.mOtherName = Utils.findRequiredViewAsType(source, R.id.other_name, "field 'mOtherName'", TextView.class);
    target.mOtherComment = Utils.findRequiredViewAsType(source, R.id.other_comment, "field 'mOtherComment'", TextView.class);
    target.mBackLayout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'mBackLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPhoto = null;
    target.mName = null;
    target.mComment = null;
    target.mTime = null;
    target.mIvPraise = null;
    target.mTvPraise = null;
    target.mOtherName = null;
    target.mOtherComment = null;
    target.mBackLayout = null;

    // Listeners are removed before the references are dropped, so the views no longer reach the
    // holder through them.
    photoView.setOnClickListener(null);
    photoView = null;
    praiseView.setOnClickListener(null);
    praiseView = null;

    this.target = null;
  }
}
