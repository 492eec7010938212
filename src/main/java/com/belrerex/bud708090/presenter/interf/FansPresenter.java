/*
 * Declares initial and paged loads for fans and attentions, plus a paged loadLikeEachOtherData.
 */
package com.belrerex.bud708090.presenter.interf;

public interface FansPresenter {
    void loadFansData();

    void loadFansMore(int page);

    void loadAttentionData();

    void LoadAttentionMore(int page);

    void loadLikeEachOtherData(int page);
}
