/** Stand-in for the Banner library's page animations (not served): page transformers for Banner.setBannerAnimation. */
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class Transformer {

    /** The current page slides away on top, uncovering the next page, which stays in place (use with reverse drawing order). */
    public static final ViewPager.PageTransformer Stack = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            page.setTranslationX(position < 0 ? 0f : -page.getWidth() * position);
        }
    };

    private Transformer() {
    }
}
