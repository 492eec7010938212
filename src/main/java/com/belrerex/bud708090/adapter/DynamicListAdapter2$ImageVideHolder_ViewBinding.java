/*
 * Wires the views of one dynamic list row into a DynamicListAdapter2.ImageVideHolder and later
 * releases them. ButterKnife.bind finds this class by the holder's class name with "_ViewBinding"
 * appended and runs the constructor. The constructor looks up each view by id under the row's root
 * view, casts it and stores it in the holder's matching field. Seven of those views also get a
 * debounced click listener that calls the holder's onClick, and the binding keeps its own
 * reference to each so unbind can detach them. unbind must come after the constructor and can
 * succeed only once; it nulls every holder field, clears the listeners and drops the target.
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
import com.belrerex.bud708090.widget.SquareImageView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.varunest.sparkbutton.SparkButton;

/**
 * Generic over T so a subclass of the holder can be bound too; the fields it writes are
 * package-private members of ImageVideHolder, so this class has to stay in the same package.
 */
public class DynamicListAdapter2$ImageVideHolder_ViewBinding<T extends DynamicListAdapter2.ImageVideHolder> implements Unbinder {
    /**
     * Holder being filled; set in the constructor and cleared at the end of unbind, where a null
     * value marks the binding as already released.
     */
    protected T target;

    /**
     * Views that received a click listener are kept only so unbind can remove it; views with no
     * listener need no reference here.
     */
    private View viewPhoto;

    private View viewVideoView;

    private View viewPlayStatus;

    private View viewIvComment;

    private View viewChatLayout;

    private View viewDelete;

    private View viewReport;

    /**
     * Must run on the main thread because it attaches listeners to live views. Each lookup throws
     * IllegalStateException naming the field if source lacks the id or the view has the wrong
     * class, so the row layout must contain every id used here.
     */
    @UiThread
    public DynamicListAdapter2$ImageVideHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string only appears in the exception message on failure; it names both
        // the field and the click method because this id serves both.
        view = Utils.findRequiredView(source, R.id.photo, "field 'mPhoto' and method 'onClick'");
        // castView is used instead of findRequiredViewAsType because the uncast View is still
        // needed for the listener and the saved reference.
        target.mPhoto = Utils.castView(view, R.id.photo, "field 'mPhoto'", ImageView.class);
        viewPhoto = view;
        // DebouncingOnClickListener ignores further clicks on any debounced view until the main
        // thread runs its queued re-enable, so a quick double tap reaches target.onClick once. All
        // seven listeners call the same method, which tells them apart by the View passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views without a click handler are looked up and cast in one call and need no saved
        // reference.
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mPublishTime = Utils.findRequiredViewAsType(source, R.id.publish_time, "field 'mPublishTime'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.video_view, "field 'mVideoView' and method 'onClick'");
        target.mVideoView = Utils.castView(view, R.id.video_view, "field 'mVideoView'", TXCloudVideoView.class);
        viewVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mThumbImage = Utils.findRequiredViewAsType(source, R.id.thumb_image, "field 'mThumbImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.play_status, "field 'mPlayStatus' and method 'onClick'");
        target.mPlayStatus = Utils.castView(view, R.id.play_status, "field 'mPlayStatus'", ImageView.class);
        viewPlayStatus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mIvPraise = Utils.findRequiredViewAsType(source, R.id.iv_praise, "field 'mIvPraise'", SparkButton.class);
        target.mTvPraise = Utils.findRequiredViewAsType(source, R.id.tv_praise, "field 'mTvPraise'", TextView.class);
        target.mLlPraise = Utils.findRequiredViewAsType(source, R.id.ll_praise, "field 'mLlPraise'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_comment, "field 'mIvComment' and method 'onClick'");
        target.mIvComment = Utils.castView(view, R.id.iv_comment, "field 'mIvComment'", ImageView.class);
        viewIvComment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'mTvComment'", TextView.class);
        target.mLlComment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'mLlComment'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.chat_layout, "field 'mChatLayout' and method 'onClick'");
        // The chat_layout id is bound as an ImageView, so the view under that id in the layout has
        // to be an ImageView or a subclass of it.
        target.mChatLayout = Utils.castView(view, R.id.chat_layout, "field 'mChatLayout'", ImageView.class);
        viewChatLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.delete, "field 'mDelete' and method 'onClick'");
        target.mDelete = Utils.castView(view, R.id.delete, "field 'mDelete'", TextView.class);
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.report, "field 'mReport' and method 'onClick'");
        target.mReport = Utils.castView(view, R.id.report, "field 'mReport'", ImageView.class);
        viewReport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The one- to four-image grids: each LinearLayout group and its SquareImageView cells are
        // bound so the holder can switch whole groups on and off per row.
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
        // The field mContentLayout is bound from the id rl_video_layout, not from an id of the
        // same name.
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.rl_video_layout, "field 'mContentLayout'", RelativeLayout.class);
        target.mVideoContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'mVideoContainer'", RelativeLayout.class);
    }

    /**
     * After this the holder's view fields are null, so code that touches them after unbind gets a
     * NullPointerException.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPhoto = null;
        target.mName = null;
        target.mPublishTime = null;
        target.mContent = null;
        target.mVideoView = null;
        target.mThumbImage = null;
        target.mPlayStatus = null;
        target.mIvPraise = null;
        target.mTvPraise = null;
        target.mLlPraise = null;
        target.mIvComment = null;
        target.mTvComment = null;
        target.mLlComment = null;
        target.mChatLayout = null;
        target.mDelete = null;
        target.mReport = null;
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
        target.mContentLayout = null;
        target.mVideoContainer = null;

        // Listeners are cleared through the binding's own references because the holder's fields
        // are already null by now. Removing them stops the views from holding the anonymous
        // listeners, which refer to target.
        viewPhoto.setOnClickListener(null);
        viewPhoto = null;
        viewVideoView.setOnClickListener(null);
        viewVideoView = null;
        viewPlayStatus.setOnClickListener(null);
        viewPlayStatus = null;
        viewIvComment.setOnClickListener(null);
        viewIvComment = null;
        viewChatLayout.setOnClickListener(null);
        viewChatLayout = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
        viewReport.setOnClickListener(null);
        viewReport = null;

        // Clearing target last is what makes the guard above reject a repeated unbind.
        this.target = null;
    }
}
