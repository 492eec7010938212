/**
 * Stand-in for the PictureSelector library's option builder (not served): collects the picker
 * options and starts the picker for result as an Intent with action "com.luck.picture.lib.PICK"
 * carrying them as extras: "mimeType" (int, 1 image / 2 video), "maxSelectNum", "imageSpanCount",
 * "enableCrop", "aspectRatioX", "aspectRatioY", "compress", "compressSavePath", "isGif",
 * "isCamera". Whoever answers it returns RESULT_OK with PictureSelector.putIntentResult(list).
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

public class PictureSelectionModel {

    static final String ACTION_PICK = "com.luck.picture.lib.PICK";

    private final Activity mActivity;
    private final int mMimeType;
    private int mMaxSelectNum = 9;
    private int mImageSpanCount = 4;
    private boolean mEnableCrop;
    private int mAspectRatioX;
    private int mAspectRatioY;
    private boolean mCompress;
    private String mCompressSavePath;
    private boolean mIsGif;
    private boolean mIsCamera = true;

    PictureSelectionModel(Activity activity, int mimeType) {
        mActivity = activity;
        mMimeType = mimeType;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        mMaxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        mImageSpanCount = imageSpanCount;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        mEnableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        mCompress = compress;
        return this;
    }

    public PictureSelectionModel compressSavePath(String path) {
        mCompressSavePath = path;
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        mIsGif = isGif;
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        mIsCamera = isCamera;
        return this;
    }

    /** Starts the picker; the answer arrives in the activity's onActivityResult under requestCode. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(ACTION_PICK);
        intent.putExtra("mimeType", mMimeType);
        intent.putExtra("maxSelectNum", mMaxSelectNum);
        intent.putExtra("imageSpanCount", mImageSpanCount);
        intent.putExtra("enableCrop", mEnableCrop);
        intent.putExtra("aspectRatioX", mAspectRatioX);
        intent.putExtra("aspectRatioY", mAspectRatioY);
        intent.putExtra("compress", mCompress);
        intent.putExtra("compressSavePath", mCompressSavePath);
        intent.putExtra("isGif", mIsGif);
        intent.putExtra("isCamera", mIsCamera);
        // When nothing answers the action, this stub only logs a warning and no result ever
        // reaches onActivityResult; the library instead opens its own picker activity inside the
        // app.
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w("PictureSelector", "no activity answers " + ACTION_PICK, e);
        }
    }
}
