/*
 * Declares publishing content with a single image file.
 */
package com.belrerex.bud708090.presenter.interf;

import android.content.Context;

import java.io.File;

public interface PublishPresenter {
    void publishImage(Context context, String content, File imagePath);
}
