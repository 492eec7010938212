/*
 * Declares loading one dynamic by id, and loading its comments as a first page and as later pages.
 */
package com.belrerex.bud708090.presenter.interf;

public interface DynamicDetailPresenter {
    void loadDynamicData(int dynamicId);

    void loadMoreComment(int dynamicId, int page);

    void loadCommentData(int dynamicId);
}
