/**
 * Stand-in for the PictureSelector library (not served): entry point of the media picker. The
 * picker itself is whatever answers the "com.luck.picture.lib.PICK" intent (see
 * PictureSelectionModel); its result intent carries the picked LocalMedia list.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** Extra of the result intent holding an ArrayList<LocalMedia>. */
    private static final String EXTRA_RESULT = "extra_result_media";

    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Starts configuring a picker for PictureMimeType.ofImage() or ofVideo(). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mActivity, mimeType);
    }

    /** The media picked, read from the picker's result intent (empty when there is none). */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null) {
            Serializable result = data.getSerializableExtra(EXTRA_RESULT);
            if (result instanceof List) {
                return new ArrayList<>((List<LocalMedia>) result);
            }
        }
        return new ArrayList<>();
    }

    /** Builds the result intent a picker returns with RESULT_OK (for tests and the host picker). */
    public static Intent putIntentResult(List<LocalMedia> media) {
        ArrayList<LocalMedia> list = media == null ? new ArrayList<LocalMedia>() : new ArrayList<>(media);
        return new Intent().putExtra(EXTRA_RESULT, list);
    }
}
