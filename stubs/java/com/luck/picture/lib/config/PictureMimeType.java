/** Stand-in for the PictureSelector library's media kinds (not served): the values openGallery takes and LocalMedia.getMimeType returns. */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;

    private PictureMimeType() {
    }

    /** Pick images (1). */
    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /** Pick videos (2). */
    public static int ofVideo() {
        return TYPE_VIDEO;
    }
}
