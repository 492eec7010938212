/*
 * Callbacks for an album screen. Paged Album results arrive with an isMore flag, and upload and
 * album deletion each report success or failure. A shared netError covers transport problems.
 */
package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.Album;
import com.belrerex.bud708090.bean.PageInfo;

public interface AlbumView {
    void netError(String e);

    void onAlbumFailed(String e);

    void onAlbumSucc(PageInfo<Album> pageInfo, boolean isMore);

    void uploadSucc();

    void uploadFailed(String e);

    void deleteAlbumFailed(String e);

    void deleteAlbumSucc();
}
