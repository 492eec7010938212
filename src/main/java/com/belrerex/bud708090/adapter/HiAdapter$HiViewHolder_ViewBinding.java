/*
 * Binds the view fields of a HiViewHolder to children of an inflated item view, and routes taps on
 * the chat and attention views to the holder's onClick. unbind undoes all of it. The constructor
 * looks up each view by id and type and fails if one is missing. It also keeps the two clicked
 * views so that unbind can detach their listeners. unbind may run only once per binding, because
 * it clears target and a second call throws.
 */
package com.belrerex.bud708090.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.widget.MarqueTextView;

public class HiAdapter$HiViewHolder_ViewBinding<T extends HiAdapter.HiViewHolder> implements Unbinder {
  /**
   * This is the holder being filled. unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Kept only so that unbind can remove the listener set on the chat view.
   */
  private View viewChat;

  private View viewAttention;

  @UiThread
  public HiAdapter$HiViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted text names the field in that error message.
    target.mMatchImage = Utils.findRequiredViewAsType(source, R.id.match_image, "field 'mMatchImage'", ImageView.class);
    target.mPhoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'mPhoto'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", MarqueTextView.class);
    target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
    target.mConstellation = Utils.findRequiredViewAsType(source, R.id.constellation, "field 'mConstellation'", TextView.class);
    // The chat view is both a field and a click source, so it is found once, cast separately, and
    // then reused for the listener.
    view = Utils.findRequiredView(source, R.id.chat, "field 'mChat' and method 'onClick'");
    target.mChat = Utils.castView(view, R.id.chat, "field 'mChat'", ImageView.class);
    viewChat = view;
    // DebouncingOnClickListener drops taps that arrive before the main thread has handled the
    // previous one, so a quick double tap starts only one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFaceTo = Utils.findRequiredViewAsType(source, R.id.face_to, "field 'mFaceTo'", TextView.class);
    target.mAgeTo = Utils.findRequiredViewAsType(source, R.id.age_to, "field 'mAgeTo'", TextView.class);
    target.mLocationTo = Utils.findRequiredViewAsType(source, R.id.location_to, "field 'mLocationTo'", TextView.class);
    target.mConstellationTo = Utils.findRequiredViewAsType(source, R.id.constellation_to, "field 'mConstellationTo'", TextView.class);
    target.mTotal = Utils.findRequiredViewAsType(source, R.id.total, "field 'mTotal'", TextView.class);
    target.mLevel = Utils.findRequiredViewAsType(source, R.id.level, "field 'mLevel'", TextView.class);
    target.mKm = Utils.findRequiredViewAsType(source, R.id.km, "field 'mKm'", TextView.class);
    // The attention view has no field on the holder, so this binding keeps the only reference to
    // it for unbind.
    view = Utils.findRequiredView(source, R.id.attention, "method 'onClick'");
    viewAttention = view;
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
    // A second unbind on the same binding ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMatchImage = null;
    target.mPhoto = null;
    target.mName = null;
    target.mIvSex = null;
    target.mConstellation = null;
    target.mChat = null;
    target.mFaceTo = null;
    target.mAgeTo = null;
    target.mLocationTo = null;
    target.mConstellationTo = null;
    target.mTotal = null;
    target.mLevel = null;
    target.mKm = null;

    // Removing the listeners releases the anonymous classes that hold the target holder.
    viewChat.setOnClickListener(null);
    viewChat = null;
    viewAttention.setOnClickListener(null);
    viewAttention = null;

    this.target = null;
  }
}
