/*
 * Declares album fetching by type and page, uploading local image paths, and deletion by an ids
 * string.
 */
package com.belrerex.bud708090.presenter.interf;

import android.content.Context;

import java.util.List;

public interface AlbumPresenter {
    void getAilbums(int type, int pageNo, boolean refresh);

    void uploadImages(List<String>localFilePaths, Context context);

    void deleteAlbums(String ids);
}
