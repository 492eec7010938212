/*
 * Binds the recommend row's holder to its inflated item view: the constructor finds each view by
 * id, checks its type, stores it in the holder's fields and attaches click forwarding, and unbind
 * undoes all of this. Six views get a debouncing click listener that calls the holder's single
 * onClick, which tells them apart by view id. The binding keeps those six views in its own fields
 * so that unbind can detach their listeners. The constructor runs once per holder, and unbind may
 * run at most once.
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
import com.belrerex.bud708090.widget.MarqueTextView;
import com.varunest.sparkbutton.SparkButton;

public class RecommendAdapter$RecommendHolder_ViewBinding<T extends RecommendAdapter.RecommendHolder> implements Unbinder {
  /**
   * This is the holder that receives the views. unbind sets it to null, and that is how a second
   * unbind call is detected.
   */
  protected T target;

  /**
   * Only views with a click listener are kept here, so that unbind can remove the listeners. Views
   * that are only displayed need no reference of their own.
   */
  private View viewIvPrivateChat;

  private View viewIvComment;

  private View viewIvShare;

  private View viewIvReward;

  private View viewPhoto;

  private View viewAttention;

  @UiThread
  public RecommendAdapter$RecommendHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception that quotes the description string when the id is
    // absent from the layout, so every id used below must exist in the item layout.
    view = Utils.findRequiredView(source, R.id.iv_private_chat, "field 'mIvPrivateChat' and method 'onClick'");
    // castView checks that the found view is of the declared widget class, and fails with a
    // similar message when it is not.
    target.mIvPrivateChat = Utils.castView(view, R.id.iv_private_chat, "field 'mIvPrivateChat'", ImageView.class);
    viewIvPrivateChat = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding. Each of the six
    // clickable views ends up in the same target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The praise button gets no click listener here. The holder registers itself as the button's
    // spark event listener each time it binds a row.
    target.mIvPraise = Utils.findRequiredViewAsType(source, R.id.iv_praise, "field 'mIvPraise'", SparkButton.class);
    target.mTvPraise = Utils.findRequiredViewAsType(source, R.id.tv_praise, "field 'mTvPraise'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_comment, "field 'mIvComment' and method 'onClick'");
    target.mIvComment = Utils.castView(view, R.id.iv_comment, "field 'mIvComment'", ImageView.class);
    viewIvComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'mTvComment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'mIvShare' and method 'onClick'");
    target.mIvShare = Utils.castView(view, R.id.iv_share, "field 'mIvShare'", ImageView.class);
    viewIvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'mTvShare'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_reward, "field 'mIvReward' and method 'onClick'");
    target.mIvReward = Utils.castView(view, R.id.iv_reward, "field 'mIvReward'", ImageView.class);
    viewIvReward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mTvDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.photo, "field 'mPhoto' and method 'onClick'");
    target.mPhoto = Utils.castView(view, R.id.photo, "field 'mPhoto'", ImageView.class);
    viewPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mVip = Utils.findRequiredViewAsType(source, R.id.vip, "field 'mVip'", ImageView.class);
    target.mPlayCount = Utils.findRequiredViewAsType(source, R.id.play_count, "field 'mPlayCount'", TextView.class);
    target.mPublishTime = Utils.findRequiredViewAsType(source, R.id.publish_time, "field 'mPublishTime'", TextView.class);
    // The name view is typed as MarqueTextView, so the layout must declare that widget at this id
    // or the cast check fails.
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", MarqueTextView.class);
    view = Utils.findRequiredView(source, R.id.attention, "field 'mAttention' and method 'onClick'");
    target.mAttention = Utils.castView(view, R.id.attention, "field 'mAttention'", TextView.class);
    viewAttention = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mVideoImage = Utils.findRequiredViewAsType(source, R.id.video_image, "field 'mVideoImage'", ImageView.class);
    target.mLevel = Utils.findRequiredViewAsType(source, R.id.level, "field 'mLevel'", TextView.class);
    target.mChatLayout = Utils.findRequiredViewAsType(source, R.id.chat_layout, "field 'mChatLayout'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, instead of clearing fields and listeners
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvPrivateChat = null;
    target.mIvPraise = null;
    target.mTvPraise = null;
    target.mIvComment = null;
    target.mTvComment = null;
    target.mIvShare = null;
    target.mTvShare = null;
    target.mIvReward = null;
    target.mTvDes = null;
    target.mPhoto = null;
    target.mVip = null;
    target.mPlayCount = null;
    target.mPublishTime = null;
    target.mName = null;
    target.mAttention = null;
    target.mVideoImage = null;
    target.mLevel = null;
    target.mChatLayout = null;

    // Listeners are detached before the references are dropped, so the anonymous listeners, which
    // capture the holder, stop being reachable from the views.
    viewIvPrivateChat.setOnClickListener(null);
    viewIvPrivateChat = null;
    viewIvComment.setOnClickListener(null);
    viewIvComment = null;
    viewIvShare.setOnClickListener(null);
    viewIvShare = null;
    viewIvReward.setOnClickListener(null);
    viewIvReward = null;
    viewPhoto.setOnClickListener(null);
    viewPhoto = null;
    viewAttention.setOnClickListener(null);
    viewAttention = null;

    // Clearing target last marks the binding as spent for the check at the top.
    this.target = null;
  }
}
