/*
 * Declares loading, paging and deleting dynamics; both load methods take a dynamicPage argument.
 */
package com.belrerex.bud708090.presenter.interf;

public interface DynamicPresenter {
    void loadData(int dynamicPage);

    void deleteDynamic(int mDynamicId);

    void loadMore(int page, int dynamicPage);
}
