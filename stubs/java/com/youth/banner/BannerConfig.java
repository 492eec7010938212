/** Stand-in for the Banner library's constants (not served): the indicator styles Banner.setBannerStyle accepts. */
package com.youth.banner;

public final class BannerConfig {

    /** No indicator. */
    public static final int NOT_INDICATOR = 0;
    /** A row of dots, the current page's dot filled. */
    public static final int CIRCLE_INDICATOR = 1;

    private BannerConfig() {
    }
}
