/** Stand-in for the LiteAV SDK's TXCloudVideoView (not served): a plain dark FrameLayout that players and the recorder draw into. */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    private boolean hardwareDecode;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
    }

    /** Drops any child views; the view stays a dark, empty frame. */
    public void onDestroy() {
        removeAllViews();
    }
}
