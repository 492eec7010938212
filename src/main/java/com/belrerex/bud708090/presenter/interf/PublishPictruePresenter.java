/*
 * Declares publishing a text together with a list of image paths.
 */
package com.belrerex.bud708090.presenter.interf;

import android.content.Context;

import java.util.List;

public interface PublishPictruePresenter {

    void publish(String str, List<String> imagePaths, Context context);
}
