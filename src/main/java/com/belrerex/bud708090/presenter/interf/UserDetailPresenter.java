/*
 * Declares loading a user's details, attest info and albums, commenting on the user, greeting
 * through a ChatView, and setting attention with a boolean.
 */
package com.belrerex.bud708090.presenter.interf;

import android.content.Context;

import com.belrerex.bud708090.view.ChatView;

public interface UserDetailPresenter {
    void loadUserDetail(int mUserId);

    void commentUser(int userId, String content);

    void sayHi(Context context, int mUserId,ChatView chatView);

    void attention(int mUserId, boolean attend);

    void loadAttestInfo(int mUserId);

    void loadUserAlbums(int mUserId);

}
