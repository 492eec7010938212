/*
 * Connects a DynamicDetailActivity2 instance to the views of its layout and later disconnects
 * them. The constructor looks up each view by id under the given source view, casts it to the
 * field's declared type and stores it on the target. Seven of those views also get a click
 * listener that forwards to target.onClick. unbind reverses this by nulling every target field and
 * removing those seven listeners, and it may succeed only once per binding. The private view
 * references kept here let unbind reach the listened views after the target's fields have been
 * cleared.
 */
package com.belrerex.bud708090.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.widget.SquareImageView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.varunest.sparkbutton.SparkButton;

/**
 * The type parameter lets a subclass of DynamicDetailActivity2 be bound with the same field and
 * listener setup.
 */
public class DynamicDetailActivity2_ViewBinding<T extends DynamicDetailActivity2> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind; unbind treats a null value as a sign
   * that it already ran.
   */
  protected T target;

  /**
   * Keeps the report view so its click listener can be removed in unbind; the six view fields
   * below serve the same purpose for their views.
   */
  private View reportView;

  private View photoView;

  private View videoView;

  private View playStatusView;

  private View chatLayoutView;

  private View sendView;

  private View backView;

  @UiThread
  public DynamicDetailActivity2_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is found once, cast into the field,
    // remembered in a private field and given a listener. Plain fields use findRequiredViewAsType
    // in a single step.
    view = Utils.findRequiredView(source, R.id.report, "field 'mReport' and method 'onClick'");
    target.mReport = Utils.castView(view, R.id.report, "field 'mReport'", ImageView.class);
    reportView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous one has been
    // processed on the main thread, so a fast double tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listened view goes to the same target.onClick, which receives the clicked view and
        // can branch on its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo, "field 'mPhoto' and method 'onClick'");
    target.mPhoto = Utils.castView(view, R.id.photo, "field 'mPhoto'", ImageView.class);
    photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Name, publish time and content text, followed by the one-, two-, three- and four-image
    // groups; each group's LinearLayout is bound along with its SquareImageView cells.
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mPublishTime = Utils.findRequiredViewAsType(source, R.id.publish_time, "field 'mPublishTime'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mOneImage1 = Utils.findRequiredViewAsType(source, R.id.one_image_1, "field 'mOneImage1'", SquareImageView.class);
    target.mOneImage = Utils.findRequiredViewAsType(source, R.id.one_image, "field 'mOneImage'", LinearLayout.class);
    target.mTwoImage1 = Utils.findRequiredViewAsType(source, R.id.two_image_1, "field 'mTwoImage1'", SquareImageView.class);
    target.mTwoImage2 = Utils.findRequiredViewAsType(source, R.id.two_image_2, "field 'mTwoImage2'", SquareImageView.class);
    target.mTwoImage = Utils.findRequiredViewAsType(source, R.id.two_image, "field 'mTwoImage'", LinearLayout.class);
    target.mThreeImage1 = Utils.findRequiredViewAsType(source, R.id.three_image_1, "field 'mThreeImage1'", SquareImageView.class);
    target.mThreeImage2 = Utils.findRequiredViewAsType(source, R.id.three_image_2, "field 'mThreeImage2'", SquareImageView.class);
    target.mThreeImage3 = Utils.findRequiredViewAsType(source, R.id.three_image_3, "field 'mThreeImage3'", SquareImageView.class);
    target.mThreeImage = Utils.findRequiredViewAsType(source, R.id.three_image, "field 'mThreeImage'", LinearLayout.class);
    target.mFourImage1 = Utils.findRequiredViewAsType(source, R.id.four_image_1, "field 'mFourImage1'", SquareImageView.class);
    target.mFourImage2 = Utils.findRequiredViewAsType(source, R.id.four_image_2, "field 'mFourImage2'", SquareImageView.class);
    target.mFourImage3 = Utils.findRequiredViewAsType(source, R.id.four_image_3, "field 'mFourImage3'", SquareImageView.class);
    target.mFourImage4 = Utils.findRequiredViewAsType(source, R.id.four_image_4, "field 'mFourImage4'", SquareImageView.class);
    target.mFourImage = Utils.findRequiredViewAsType(source, R.id.four_image, "field 'mFourImage'", LinearLayout.class);
    target.mImageContainer = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'mImageContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.video_view, "field 'mVideoView' and method 'onClick'");
    // The video surface is a TXCloudVideoView and is both a field and a click target.
    target.mVideoView = Utils.castView(view, R.id.video_view, "field 'mVideoView'", TXCloudVideoView.class);
    videoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mThumbImage = Utils.findRequiredViewAsType(source, R.id.thumb_image, "field 'mThumbImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.play_status, "field 'mPlayStatus' and method 'onClick'");
    target.mPlayStatus = Utils.castView(view, R.id.play_status, "field 'mPlayStatus'", ImageView.class);
    playStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mVideoContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'mVideoContainer'", RelativeLayout.class);
    target.mRlVideoLayout = Utils.findRequiredViewAsType(source, R.id.rl_video_layout, "field 'mRlVideoLayout'", RelativeLayout.class);
    // The praise icon is bound as a SparkButton rather than an ImageView; the class given to each
    // lookup must match the view in the layout, or the cast throws.
    target.mIvPraise = Utils.findRequiredViewAsType(source, R.id.iv_praise, "field 'mIvPraise'", SparkButton.class);
    target.mTvPraise = Utils.findRequiredViewAsType(source, R.id.tv_praise, "field 'mTvPraise'", TextView.class);
    target.mLlPraise = Utils.findRequiredViewAsType(source, R.id.ll_praise, "field 'mLlPraise'", LinearLayout.class);
    target.mIvComment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'mIvComment'", ImageView.class);
    target.mTvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'mTvComment'", TextView.class);
    target.mLlComment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'mLlComment'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.chat_layout, "field 'mChatLayout' and method 'onClick'");
    target.mChatLayout = Utils.castView(view, R.id.chat_layout, "field 'mChatLayout'", ImageView.class);
    chatLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvPraiseCount = Utils.findRequiredViewAsType(source, R.id.tv_praise_count, "field 'mTvPraiseCount'", TextView.class);
    target.mPraiseList = Utils.findRequiredViewAsType(source, R.id.praise_list, "field 'mPraiseList'", RecyclerView.class);
    target.mTvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'mTvCommentCount'", TextView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
    target.mCommentList = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'mCommentList'", RecyclerView.class);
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
    // Every lookup here is independent, but a missing id throws at that point and leaves all later
    // fields unset.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    backView = view;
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
    // Copied to a local so the null check and the clearing of fields use the same reference.
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the target's fields drops its references to the views, so the activity no longer
    // holds the layout after unbinding.
    target.mReport = null;
    target.mPhoto = null;
    target.mName = null;
    target.mPublishTime = null;
    target.mContent = null;
    target.mOneImage1 = null;
    target.mOneImage = null;
    target.mTwoImage1 = null;
    target.mTwoImage2 = null;
    target.mTwoImage = null;
    target.mThreeImage1 = null;
    target.mThreeImage2 = null;
    target.mThreeImage3 = null;
    target.mThreeImage = null;
    target.mFourImage1 = null;
    target.mFourImage2 = null;
    target.mFourImage3 = null;
    target.mFourImage4 = null;
    target.mFourImage = null;
    target.mImageContainer = null;
    target.mVideoView = null;
    target.mThumbImage = null;
    target.mPlayStatus = null;
    target.mVideoContainer = null;
    target.mRlVideoLayout = null;
    target.mIvPraise = null;
    target.mTvPraise = null;
    target.mLlPraise = null;
    target.mIvComment = null;
    target.mTvComment = null;
    target.mLlComment = null;
    target.mChatLayout = null;
    target.mTvPraiseCount = null;
    target.mPraiseList = null;
    target.mTvCommentCount = null;
    target.mToolBar = null;
    target.mCommentList = null;
    target.mInput = null;
    target.mSend = null;
    target.mRootView = null;
    target.mBack = null;

    // Listeners are removed through the remembered views rather than the target fields, because
    // those were nulled above. Each listener captures target, so a listener left attached would
    // keep the activity reachable from the view.
    reportView.setOnClickListener(null);
    reportView = null;
    photoView.setOnClickListener(null);
    photoView = null;
    videoView.setOnClickListener(null);
    videoView = null;
    playStatusView.setOnClickListener(null);
    playStatusView = null;
    chatLayoutView.setOnClickListener(null);
    chatLayoutView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    backView.setOnClickListener(null);
    backView = null;

    // Clearing target last marks the binding as used, so any later unbind call throws.
    this.target = null;
  }
}
