/*
 * Callbacks for paged MusicBean results. An initial page and a load-more page arrive through
 * separate callbacks, and failure and network errors are reported alongside.
 */
package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.MusicBean;
import com.belrerex.bud708090.bean.PageInfo;

public interface BGMView {
    void onNetError(String e);

    void onFialed(String e);

    void onSuccess(PageInfo<MusicBean> refresh);

    void onLoadMoreSuccess(PageInfo<MusicBean> state);
}
