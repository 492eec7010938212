/** Stand-in for the PictureSelector library's config constants (not served). */
package com.luck.picture.lib.config;

public final class PictureConfig {

    /** Request code the callers use for a picker started with forResult. */
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
