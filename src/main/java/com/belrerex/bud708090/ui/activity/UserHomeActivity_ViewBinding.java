/*
 * Connects a UserHomeActivity to the views of its inflated layout using ButterKnife's Utils
 * helpers. The constructor looks up each required id under source, casts it to the declared widget
 * type and stores it in the matching activity field. For the seven clickable views it also
 * installs a debounced listener that forwards to target.onClick. unbind reverses this, clearing
 * every field and listener so the views no longer reach the activity, and it may run only once per
 * instance.
 */
package com.belrerex.bud708090.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.widget.BPBanner;
import com.belrerex.bud708090.widget.SideViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.varunest.sparkbutton.SparkButton;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * The generic bound lets the constructor assign the fields and call onClick on any
 * UserHomeActivity subtype without casts.
 */
public class UserHomeActivity_ViewBinding<T extends UserHomeActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind; null marks a binding that has already
   * been cleared.
   */
  protected T target;

  /**
   * Each of these seven View fields holds a clicked view apart from the activity's own field, so
   * unbind can still detach its listener after the target fields have been nulled.
   */
  private View backView;

  private View chatView;

  private View openAlbumView;

  private View hiView;

  private View reportView;

  private View sendView;

  private View playTogetherView;

  /**
   * Every lookup is required: if an id is absent under source or the view has another class, Utils
   * throws IllegalStateException naming the quoted field, and construction stops with only the
   * earlier fields assigned.
   */
  @UiThread
  public UserHomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view so one reference is cast into the field, kept for unbind and
    // given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    backView = view;
    // The debouncing listener passes a tap to doClick only when no other debounced click was just
    // handled, so a quick double tap calls onClick once. The tapped view p0 is forwarded so
    // onClick can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler use the one-step find-and-cast call and keep no extra
    // reference.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", SideViewPager.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mVipImage = Utils.findRequiredViewAsType(source, R.id.vip_image, "field 'mVipImage'", ImageView.class);
    target.mAttest = Utils.findRequiredViewAsType(source, R.id.attest, "field 'mAttest'", ImageView.class);
    target.mFlowlayout = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'mFlowlayout'", TagFlowLayout.class);
    target.mIntroduction = Utils.findRequiredViewAsType(source, R.id.introduction, "field 'mIntroduction'", TextView.class);
    target.mIntroductionLayout = Utils.findRequiredViewAsType(source, R.id.introduction_layout, "field 'mIntroductionLayout'", LinearLayout.class);
    target.mCircleFlowlayout = Utils.findRequiredViewAsType(source, R.id.circle_flowlayout, "field 'mCircleFlowlayout'", TagFlowLayout.class);
    target.mCircleLayout = Utils.findRequiredViewAsType(source, R.id.circle_layout, "field 'mCircleLayout'", LinearLayout.class);
    target.mAttestName = Utils.findRequiredViewAsType(source, R.id.attest_name, "field 'mAttestName'", ImageView.class);
    target.mAttestVideo = Utils.findRequiredViewAsType(source, R.id.attest_video, "field 'mAttestVideo'", ImageView.class);
    target.mAttestJob = Utils.findRequiredViewAsType(source, R.id.attest_job, "field 'mAttestJob'", ImageView.class);
    target.mAttestDegree = Utils.findRequiredViewAsType(source, R.id.attest_degree, "field 'mAttestDegree'", ImageView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SmartTabLayout.class);
    // mChat is a LinearLayout, so the whole row receives the debounced click, not just one child.
    view = Utils.findRequiredView(source, R.id.chat, "field 'mChat' and method 'onClick'");
    target.mChat = Utils.castView(view, R.id.chat, "field 'mChat'", LinearLayout.class);
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The like button and the album banner are bound as plain fields; this binding attaches no
    // listener to them.
    target.mIvLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'mIvLike'", SparkButton.class);
    target.mAlbumBanner = Utils.findRequiredViewAsType(source, R.id.album_banner, "field 'mAlbumBanner'", BPBanner.class);
    view = Utils.findRequiredView(source, R.id.open_album, "field 'mOpenAlbum' and method 'onClick'");
    target.mOpenAlbum = Utils.castView(view, R.id.open_album, "field 'mOpenAlbum'", ImageView.class);
    openAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hi, "field 'mHi' and method 'onClick'");
    target.mHi = Utils.castView(view, R.id.hi, "field 'mHi'", LinearLayout.class);
    hiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.report, "field 'mReport' and method 'onClick'");
    target.mReport = Utils.castView(view, R.id.report, "field 'mReport'", ImageView.class);
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Of the comment controls, only send forwards clicks; the bottom layout, input and comment
    // layout are field-only.
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", LinearLayout.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
    target.mInput = Utils.findRequiredViewAsType(source, R.id.input, "field 'mInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send, "field 'mSend' and method 'onClick'");
    target.mSend = Utils.castView(view, R.id.send, "field 'mSend'", ImageView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCommentLayout = Utils.findRequiredViewAsType(source, R.id.comment_layout, "field 'mCommentLayout'", LinearLayout.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mAttentionUserCount = Utils.findRequiredViewAsType(source, R.id.attention_user_count, "field 'mAttentionUserCount'", TextView.class);
    target.mAttentionUserList = Utils.findRequiredViewAsType(source, R.id.attention_user_list, "field 'mAttentionUserList'", RecyclerView.class);
    target.mMoreAttentionUser = Utils.findRequiredViewAsType(source, R.id.more_attention_user, "field 'mMoreAttentionUser'", ImageView.class);
    target.mAttentionUserLayout = Utils.findRequiredViewAsType(source, R.id.attention_user_layout, "field 'mAttentionUserLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.play_together, "field 'mPlayTogether' and method 'onClick'");
    target.mPlayTogether = Utils.castView(view, R.id.play_together, "field 'mPlayTogether'", ImageView.class);
    playTogetherView = view;
    // All seven listeners call the same onClick, so the activity can tell them apart only by the
    // view's id.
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
    // Copied into a local so the null check and every later write use one reference.
    T target = this.target;
    // A second unbind on the same instance fails fast, because target is nulled at the end of the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling all 33 bound fields lets the activity drop its view references; reading any of them
    // afterwards yields null.
    target.mBack = null;
    target.mTitle = null;
    target.mViewPager = null;
    target.mName = null;
    target.mVipImage = null;
    target.mAttest = null;
    target.mFlowlayout = null;
    target.mIntroduction = null;
    target.mIntroductionLayout = null;
    target.mCircleFlowlayout = null;
    target.mCircleLayout = null;
    target.mAttestName = null;
    target.mAttestVideo = null;
    target.mAttestJob = null;
    target.mAttestDegree = null;
    target.mTabLayout = null;
    target.mChat = null;
    target.mIvLike = null;
    target.mAlbumBanner = null;
    target.mOpenAlbum = null;
    target.mHi = null;
    target.mReport = null;
    target.mBottomLayout = null;
    target.mToolBar = null;
    target.mInput = null;
    target.mSend = null;
    target.mCommentLayout = null;
    target.mAppbar = null;
    target.mAttentionUserCount = null;
    target.mAttentionUserList = null;
    target.mMoreAttentionUser = null;
    target.mAttentionUserLayout = null;
    target.mPlayTogether = null;

    // Each anonymous listener captures target, so removing it stops a view that outlives the
    // activity from keeping the activity reachable.
    backView.setOnClickListener(null);
    backView = null;
    chatView.setOnClickListener(null);
    chatView = null;
    openAlbumView.setOnClickListener(null);
    openAlbumView = null;
    hiView.setOnClickListener(null);
    hiView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    playTogetherView.setOnClickListener(null);
    playTogetherView = null;

    // Nulled last; from here on the guard above rejects any further call.
    this.target = null;
  }
}
