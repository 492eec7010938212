/** Stand-in for the SparkButton library's listener (not served): hears a SparkButton's toggles and its check animation. */
package com.varunest.sparkbutton;

import android.widget.ImageView;

public interface SparkEventListener {

    /** The button was tapped; buttonState is the new checked state. */
    void onEvent(ImageView button, boolean buttonState);

    /** The check animation (played only when a tap checks the button) finished. */
    void onEventAnimationEnd(ImageView button, boolean buttonState);

    /** The check animation (played only when a tap checks the button) started. */
    void onEventAnimationStart(ImageView button, boolean buttonState);
}
