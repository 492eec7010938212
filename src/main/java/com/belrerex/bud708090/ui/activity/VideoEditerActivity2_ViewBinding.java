/*
 * Binds a VideoEditerActivity2 to its layout through ButterKnife's Utils. The constructor resolves
 * each required id under source, casts it to its declared type, such as the video view or a seek
 * bar, and assigns the activity field. Eight views (back, done, play, the three rb buttons and the
 * two bgm text views) also get a debounced listener that calls target.onClick with the tapped
 * view. unbind clears all fields and listeners once; a second call throws.
 */
package com.belrerex.bud708090.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrerex.bud708090.R;
import com.jaygoo.widget.RangeSeekBar;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.xw.repo.BubbleSeekBar;

/**
 * Typed on the activity subtype so the constructor can assign its fields and call its onClick
 * without casts.
 */
public class VideoEditerActivity2_ViewBinding<T extends VideoEditerActivity2> implements Unbinder {
  /**
   * Nulled at the end of unbind, which is what the guard there checks.
   */
  protected T target;

  /**
   * The eight View references below are held only for unbind, which must reach each clicked view
   * after the matching activity field has been set to null.
   */
  private View backView;

  private View btnDoneView;

  private View playView;

  private View rb1View;

  private View rb2View;

  private View rb3View;

  private View bgmNameView;

  private View bgmDelView;

  /**
   * All lookups must succeed: a missing id or a view of another class makes Utils throw
   * IllegalStateException naming the quoted field, leaving only the fields bound before it
   * assigned.
   */
  @UiThread
  public VideoEditerActivity2_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView returns a plain View, so one reference can be cast into the field and also
    // kept in backView for detaching later.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    backView = view;
    // The debouncing listener drops a tap that arrives right after another debounced click, so a
    // fast double tap on back reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onClick'");
    target.mBtnDone = Utils.castView(view, R.id.btn_done, "field 'mBtnDone'", TextView.class);
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The video surface is bound as a field only; this binding attaches no listener to it.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", TXCloudVideoView.class);
    view = Utils.findRequiredView(source, R.id.play, "field 'mPlay' and method 'onClick'");
    target.mPlay = Utils.castView(view, R.id.play, "field 'mPlay'", ImageView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTimeLeft = Utils.findRequiredViewAsType(source, R.id.time_left, "field 'mTimeLeft'", TextView.class);
    target.mTimeRight = Utils.findRequiredViewAsType(source, R.id.time_right, "field 'mTimeRight'", TextView.class);
    target.mCutTime = Utils.findRequiredViewAsType(source, R.id.cut_time, "field 'mCutTime'", TextView.class);
    target.mIvSpeed = Utils.findRequiredViewAsType(source, R.id.iv_speed, "field 'mIvSpeed'", ImageView.class);
    target.mFilterLayout = Utils.findRequiredViewAsType(source, R.id.filter_layout, "field 'mFilterLayout'", RelativeLayout.class);
    target.mFilterRv = Utils.findRequiredViewAsType(source, R.id.filter_rv, "field 'mFilterRv'", RecyclerView.class);
    // onClick receives the tapped view, so it can tell the three rb buttons apart only by their
    // ids.
    view = Utils.findRequiredView(source, R.id.rb_1, "field 'mRb1' and method 'onClick'");
    target.mRb1 = Utils.castView(view, R.id.rb_1, "field 'mRb1'", ImageView.class);
    rb1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_2, "field 'mRb2' and method 'onClick'");
    target.mRb2 = Utils.castView(view, R.id.rb_2, "field 'mRb2'", ImageView.class);
    rb2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_3, "field 'mRb3' and method 'onClick'");
    target.mRb3 = Utils.castView(view, R.id.rb_3, "field 'mRb3'", ImageView.class);
    rb3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mBgmName is a TextView yet clickable; taps on the name and on the delete text both go to the
    // same onClick.
    view = Utils.findRequiredView(source, R.id.bgm_name, "field 'mBgmName' and method 'onClick'");
    target.mBgmName = Utils.castView(view, R.id.bgm_name, "field 'mBgmName'", TextView.class);
    bgmNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bgm_del, "field 'mBgmDel' and method 'onClick'");
    target.mBgmDel = Utils.castView(view, R.id.bgm_del, "field 'mBgmDel'", TextView.class);
    bgmDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining background-music and cut controls, including two RangeSeekBar instances and a
    // BubbleSeekBar, are field-only.
    target.mBgmLayout = Utils.findRequiredViewAsType(source, R.id.bgm_layout, "field 'mBgmLayout'", RelativeLayout.class);
    target.mBgmCutLayout = Utils.findRequiredViewAsType(source, R.id.bgm_cut_layout, "field 'mBgmCutLayout'", LinearLayout.class);
    target.mCutBgmTime = Utils.findRequiredViewAsType(source, R.id.cut_bgm_time, "field 'mCutBgmTime'", TextView.class);
    target.mProgressBgmVol = Utils.findRequiredViewAsType(source, R.id.progress_bgm_vol, "field 'mProgressBgmVol'", BubbleSeekBar.class);
    target.mCutProgress = Utils.findRequiredViewAsType(source, R.id.cut_progress, "field 'mCutProgress'", RangeSeekBar.class);
    target.mCutLayout = Utils.findRequiredViewAsType(source, R.id.cut_layout, "field 'mCutLayout'", LinearLayout.class);
    target.mCutBgmProgress = Utils.findRequiredViewAsType(source, R.id.cut_bgm_progress, "field 'mCutBgmProgress'", RangeSeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Relies on this.target being nulled at the end, so calling unbind twice throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling all 22 fields means code reading them after unbind sees null instead of views from a
    // torn-down layout.
    target.mBack = null;
    target.mBtnDone = null;
    target.mVideoView = null;
    target.mPlay = null;
    target.mTimeLeft = null;
    target.mTimeRight = null;
    target.mCutTime = null;
    target.mIvSpeed = null;
    target.mFilterLayout = null;
    target.mFilterRv = null;
    target.mRb1 = null;
    target.mRb2 = null;
    target.mRb3 = null;
    target.mBgmName = null;
    target.mBgmDel = null;
    target.mBgmLayout = null;
    target.mBgmCutLayout = null;
    target.mCutBgmTime = null;
    target.mProgressBgmVol = null;
    target.mCutProgress = null;
    target.mCutLayout = null;
    target.mCutBgmProgress = null;

    // Each anonymous listener captures target, so clearing all eight stops the views from keeping
    // the activity reachable; each View field is then nulled too.
    backView.setOnClickListener(null);
    backView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    playView.setOnClickListener(null);
    playView = null;
    rb1View.setOnClickListener(null);
    rb1View = null;
    rb2View.setOnClickListener(null);
    rb2View = null;
    rb3View.setOnClickListener(null);
    rb3View = null;
    bgmNameView.setOnClickListener(null);
    bgmNameView = null;
    bgmDelView.setOnClickListener(null);
    bgmDelView = null;

    // Cleared last, which arms the guard above against a repeat call.
    this.target = null;
  }
}
