package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.Album;
import com.belrerex.bud708090.bean.AttestResult;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;

import java.util.List;

/**
 * Callbacks for a user detail screen. It receives the User, attestation results, an attention
 * state and a paged album. Commenting reports success or a description of the failure. Album
 * loading has its own failure callback, apart from the general failure and network error.
 */
public interface UserDetailView {

    void onNetError(String e);

    void onSuccess(User data);

    void onCommentSucc();

    void onCommentFailed(String desc);

    void onFailed(String e);


    void onAttestSuccess(List<AttestResult> data);

    void onAttentionSuccess(boolean isAttention);

    void onAlbumSucc(PageInfo<Album> data);

    void onAlbumFailed(String e);
}
