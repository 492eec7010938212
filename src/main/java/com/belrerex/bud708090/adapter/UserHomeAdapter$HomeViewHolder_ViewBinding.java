/*
 * Connects each view field of a UserHomeAdapter.HomeViewHolder to its child view in an inflated
 * item layout, and sends clicks on the chat, comment and like icons to the holder's onClick. The
 * constructor does every lookup and listener registration at once. It keeps the three clickable
 * views so that unbind can later detach their listeners. unbind reverses that work by nulling the
 * holder's fields, clearing the listeners and dropping the target, after which the binding cannot
 * be used again.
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

public class UserHomeAdapter$HomeViewHolder_ViewBinding<T extends UserHomeAdapter.HomeViewHolder> implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, and that is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener attached here; commentView and likeView
   * serve the same purpose.
   */
  private View chatView;

  private View commentView;

  private View likeView;

  /**
   * Must run on the UI thread. Each required lookup throws if the id is missing from source or the
   * view has the wrong type, and the quoted description names the field in that error message.
   */
  @UiThread
  public UserHomeAdapter$HomeViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTopImage = Utils.findRequiredViewAsType(source, R.id.top_image, "field 'mTopImage'", BottomCornerImageView.class);
    target.mVideoImage = Utils.findRequiredViewAsType(source, R.id.video_image, "field 'mVideoImage'", CornerImageView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", TXCloudVideoView.class);
    target.mDynamicLayout = Utils.findRequiredViewAsType(source, R.id.dynamic_layout, "field 'mDynamicLayout'", RelativeLayout.class);
    target.mBottomImage = Utils.findRequiredViewAsType(source, R.id.bottom_image, "field 'mBottomImage'", TopCornerImageView.class);
    // The chat icon is both a bound field and a click target, so it is looked up as a plain View
    // first and then cast, and that same view receives the listener.
    view = Utils.findRequiredView(source, R.id.chat, "field 'mChat' and method 'onClick'");
    target.mChat = Utils.castView(view, R.id.chat, "field 'mChat'", ImageView.class);
    chatView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a double tap does not fire onClick twice. All three icons forward to the same
    // onClick, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment, "field 'mComment' and method 'onClick'");
    target.mComment = Utils.castView(view, R.id.comment, "field 'mComment'", ImageView.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.like, "field 'mLike' and method 'onClick'");
    target.mLike = Utils.castView(view, R.id.like, "field 'mLike'", ImageView.class);
    likeView = view;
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
    target.mInfoLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'mInfoLayout'", LinearLayout.class);
    target.mLevel = Utils.findRequiredViewAsType(source, R.id.level, "field 'mLevel'", TextView.class);
    target.mMyCornerlayout = Utils.findRequiredViewAsType(source, R.id.my_cornerlayout, "field 'mMyCornerlayout'", MyCornerLayout.class);
    target.mDynamicRecommend = Utils.findRequiredViewAsType(source, R.id.dynamic_recomend, "field 'mDynamicRecommend'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here instead of touching fields that
    // were already cleared.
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
    target.mDynamicRecommend = null;

    // Removing each listener breaks the reference from the view back to the holder through the
    // anonymous listener.
    chatView.setOnClickListener(null);
    chatView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    likeView.setOnClickListener(null);
    likeView = null;

    // Clearing target last marks this binding as spent.
    this.target = null;
  }
}
