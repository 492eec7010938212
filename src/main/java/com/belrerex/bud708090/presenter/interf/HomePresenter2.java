/*
 * Declares paged home list loading, greeting a user with results routed to a ChatView, and setting
 * attention on a user by a boolean. The nested HiLoginView declares no methods.
 */
package com.belrerex.bud708090.presenter.interf;

import android.content.Context;

import com.belrerex.bud708090.view.ChatView;

import java.util.Map;

public interface HomePresenter2 {
    void loadHomeDataList(int pageNO, Map<String, Object> params);

    void loadHomeMoreDataList(int page);

    void sayHi(Context context, int toUserId, ChatView chatView);

    void attention(int toUserId, boolean isAttenion);

    interface HiLoginView {

    }
}
