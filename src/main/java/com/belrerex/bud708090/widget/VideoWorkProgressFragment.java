/*
 * A dialog fragment that keeps its message and progress in fields and copies them into its views
 * whenever the views exist. Values set before the view is built are applied in onCreateView, and
 * after onDestroyView the setters only store them. mShowing is set by show and cleared by dismiss
 * or onDismiss, so repeated show and dismiss calls do no harm. The stop button only forwards to
 * the caller's listener, which leaves closing the dialog to the caller.
 */
package com.belrerex.bud708090.widget;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrerex.bud708090.R;

/**
 * Progress dialog of a long video job (editing, upload): a title, an optional message, the
 * progress in percent and a stop button whose listener the caller sets. It is shown with the
 * activity's getFragmentManager().
 */
public class VideoWorkProgressFragment extends DialogFragment {

    private static final String KEY_TITLE = "title";

    /**
     * Lets setProgress hand view updates to the main thread when it is called from a worker
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TextView mTvTitle;
    private TextView mTvMsg;
    private ProgressBar mProgressBar;
    private TextView mTvProgress;
    private View.OnClickListener mOnClickStopListener;
    private String mMsg;
    private int mProgress;
    /**
     * True from show until dismiss, so repeated show or dismiss calls do nothing.
     */
    private boolean mShowing;

    public VideoWorkProgressFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title bar is dropped.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_video_progress, container, false);
        mTvTitle = (TextView) view.findViewById(R.id.video_progress_title);
        mTvMsg = (TextView) view.findViewById(R.id.video_progress_msg);
        mProgressBar = (ProgressBar) view.findViewById(R.id.video_progress_bar);
        mTvProgress = (TextView) view.findViewById(R.id.video_progress_percent);
        // Goes through the field, so a listener set after the view exists still takes effect.
        view.findViewById(R.id.video_progress_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickStopListener != null) {
                    mOnClickStopListener.onClick(v);
                }
            }
        });
        Bundle args = getArguments();
        // The title comes from the arguments that Builder.create sets; without arguments the title
        // stays empty.
        mTvTitle.setText(args != null ? args.getString(KEY_TITLE) : null);
        showMsg();
        showProgress();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that later setters do not touch the views of a destroyed layout.
        mTvTitle = null;
        mTvMsg = null;
        mProgressBar = null;
        mTvProgress = null;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (mShowing) {
            return;
        }
        mShowing = true;
        // mShowing is set before showing, so a second call made during the transaction is ignored.
        super.show(manager, tag);
    }

    /**
     * Closes the dialog if it is showing; safe after the activity saved its state.
     */
    @Override
    public void dismiss() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also resets the flag when the dialog goes away without dismiss(), so show works again
        // afterwards.
        mShowing = false;
    }

    public void setOnClickStopListener(View.OnClickListener listener) {
        mOnClickStopListener = listener;
    }

    public void setMsg(String msg) {
        // Unlike setProgress, this updates the view directly, so it must be called on the main
        // thread.
        mMsg = msg;
        showMsg();
    }

    /**
     * Percent done, kept within 0..100; may be called from any thread and before showing.
     */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0, so the bar and the text stay within
        // 0..100.
        mProgress = Math.max(0, Math.min(100, progress));
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showProgress();
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });
        }
    }

    private void showMsg() {
        if (mTvMsg != null) {
            mTvMsg.setText(mMsg);
            // A null or empty message hides the line rather than leaving a blank gap.
            mTvMsg.setVisibility(TextUtils.isEmpty(mMsg) ? View.GONE : View.VISIBLE);
        }
    }

    private void showProgress() {
        if (mProgressBar != null) {
            mProgressBar.setProgress(mProgress);
            // mTvProgress is found and cleared together with the bar, so checking the bar covers
            // both.
            mTvProgress.setText(mProgress + "%");
        }
    }

    /**
     * Builds the dialog with its title; it is not cancelable by back or outside taps, so only
     * the stop button (or the caller) closes it.
     */
    public static class Builder {
        private String mTitle;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public VideoWorkProgressFragment create() {
            VideoWorkProgressFragment fragment = new VideoWorkProgressFragment();
            Bundle args = new Bundle();
            args.putString(KEY_TITLE, mTitle);
            fragment.setArguments(args);
            // Set on the fragment before it is shown, so the dialog it builds takes this setting
            // over.
            fragment.setCancelable(false);
            return fragment;
        }
    }
}
