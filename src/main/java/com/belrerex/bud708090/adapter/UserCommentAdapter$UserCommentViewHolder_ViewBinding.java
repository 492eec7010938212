/*
 * Fills the nine view fields of a comment-row holder by id when constructed, and nulls them again
 * in unbind. The target reference doubles as a state flag, so unbind works once and a second call
 * throws IllegalStateException.
 */
package com.belrerex.bud708090.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrerex.bud708090.R;

public class UserCommentAdapter$UserCommentViewHolder_ViewBinding<T extends UserCommentAdapter.UserCommentViewHolder> implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are already cleared.
   */
  protected T target;

  @UiThread
  public UserCommentAdapter$UserCommentViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type; the quoted field
    // name is used in that error message.
    target.mPhoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'mPhoto'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mComment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'mComment'", TextView.class);
    target.mOtherName = Utils.findRequiredViewAsType(source, R.id.other_name, "field 'mOtherName'", TextView.class);
    target.mOtherComment = Utils.findRequiredViewAsType(source, R.id.other_comment, "field 'mOtherComment'", TextView.class);
    target.mBackLayout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'mBackLayout'", LinearLayout.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mIvPraise = Utils.findRequiredViewAsType(source, R.id.iv_praise, "field 'mIvPraise'", ImageView.class);
    target.mTvPraise = Utils.findRequiredViewAsType(source, R.id.tv_praise, "field 'mTvPraise'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeat unbind after target has been nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPhoto = null;
    target.mName = null;
    target.mComment = null;
    target.mOtherName = null;
    target.mOtherComment = null;
    target.mBackLayout = null;
    target.mTime = null;
    target.mIvPraise = null;
    target.mTvPraise = null;

    // Cleared last, so a later call is caught by the check at the top.
    this.target = null;
  }
}
