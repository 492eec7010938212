/*
 * Wires a VideoDetailHolder to the views of its row layout and later undoes that wiring. The
 * constructor looks up each view by id and stores it in the holder's matching field. For six of
 * those views it also installs a click listener that forwards to the holder's onClick, and it
 * keeps those six views in this object's own fields. unbind must run at most once after
 * construction: it nulls every holder field, detaches the six listeners and clears target, and a
 * second call throws.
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
import com.belrerex.bud708090.widget.MarqueTextView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.varunest.sparkbutton.SparkButton;

public class VideoDetailAdapter$VideoDetailHolder_ViewBinding<T extends VideoDetailAdapter.VideoDetailHolder> implements Unbinder {
  /**
   * The holder being bound, set in the constructor and nulled by unbind, whose null check uses it
   * to detect a repeated call.
   */
  protected T target;

  /**
   * This field and the five below keep each view that received a click listener, so unbind can
   * remove the listener without looking the view up again.
   */
  private View view2131755655;

  private View view2131755318;

  private View view2131755571;

  private View view2131755685;

  private View view2131755657;

  private View view2131755192;

  /**
   * Must be called on the UI thread with the row's root view as source. Every lookup is required,
   * and the description string names the field that Butter Knife reports when an id is not found
   * under source.
   */
  @UiThread
  public VideoDetailAdapter$VideoDetailHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mVideoImage = Utils.findRequiredViewAsType(source, R.id.video_image, "field 'mVideoImage'", ImageView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", TXCloudVideoView.class);
    // Clickable views are first found untyped because the same view object is needed three times:
    // for the cast into the holder field, for this object's field and for the listener.
    view = Utils.findRequiredView(source, R.id.iv_private_chat, "field 'mIvPrivateChat' and method 'onClick'");
    target.mIvPrivateChat = Utils.castView(view, R.id.iv_private_chat, "field 'mIvPrivateChat'", ImageView.class);
    view2131755655 = view;
    // The debouncing listener lets one click through and ignores repeats until it resets, so a
    // fast double tap normally reaches onClick once. All six listeners call the same onClick,
    // which picks the action from the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlPrivateChatLayout = Utils.findRequiredViewAsType(source, R.id.ll_private_chat_layout, "field 'mLlPrivateChatLayout'", LinearLayout.class);
    target.mIvPraise = Utils.findRequiredViewAsType(source, R.id.iv_praise, "field 'mIvPraise'", SparkButton.class);
    target.mTvPraise = Utils.findRequiredViewAsType(source, R.id.tv_praise, "field 'mTvPraise'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_comment, "field 'mIvComment' and method 'onClick'");
    target.mIvComment = Utils.castView(view, R.id.iv_comment, "field 'mIvComment'", ImageView.class);
    view2131755318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'mTvComment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'mIvShare' and method 'onClick'");
    target.mIvShare = Utils.castView(view, R.id.iv_share, "field 'mIvShare'", ImageView.class);
    view2131755571 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'mTvShare'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_dot, "field 'mIvDot' and method 'onClick'");
    target.mIvDot = Utils.castView(view, R.id.iv_dot, "field 'mIvDot'", ImageView.class);
    view2131755685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_reward, "field 'mIvReward' and method 'onClick'");
    target.mIvReward = Utils.castView(view, R.id.iv_reward, "field 'mIvReward'", ImageView.class);
    view2131755657 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLl = Utils.findRequiredViewAsType(source, R.id.ll, "field 'mLl'", LinearLayout.class);
    target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mTvDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.photo, "field 'mPhoto' and method 'onClick'");
    target.mPhoto = Utils.castView(view, R.id.photo, "field 'mPhoto'", ImageView.class);
    view2131755192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mVip = Utils.findRequiredViewAsType(source, R.id.vip, "field 'mVip'", ImageView.class);
    target.mRl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'mRl'", RelativeLayout.class);
    target.mPlayCount = Utils.findRequiredViewAsType(source, R.id.play_count, "field 'mPlayCount'", TextView.class);
    target.mPublishTime = Utils.findRequiredViewAsType(source, R.id.publish_time, "field 'mPublishTime'", TextView.class);
    target.mLl2 = Utils.findRequiredViewAsType(source, R.id.ll_2, "field 'mLl2'", LinearLayout.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", MarqueTextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the holder fields drops the holder's references to the row's views.
    target.mVideoImage = null;
    target.mVideoView = null;
    target.mIvPrivateChat = null;
    target.mLlPrivateChatLayout = null;
    target.mIvPraise = null;
    target.mTvPraise = null;
    target.mIvComment = null;
    target.mTvComment = null;
    target.mIvShare = null;
    target.mTvShare = null;
    target.mIvDot = null;
    target.mIvReward = null;
    target.mLl = null;
    target.mTvDes = null;
    target.mPhoto = null;
    target.mVip = null;
    target.mRl = null;
    target.mPlayCount = null;
    target.mPublishTime = null;
    target.mLl2 = null;
    target.mName = null;

    // Each anonymous listener captures target, so removing the listeners keeps views that outlive
    // the binding from still reaching the holder.
    view2131755655.setOnClickListener(null);
    view2131755655 = null;
    view2131755318.setOnClickListener(null);
    view2131755318 = null;
    view2131755571.setOnClickListener(null);
    view2131755571 = null;
    view2131755685.setOnClickListener(null);
    view2131755685 = null;
    view2131755657.setOnClickListener(null);
    view2131755657 = null;
    view2131755192.setOnClickListener(null);
    view2131755192 = null;

    // Cleared last so the null check at the top of unbind rejects any later call.
    this.target = null;
  }
}
