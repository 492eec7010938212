/*
 * Declares deleting a dynamic by its id.
 */
package com.belrerex.bud708090.presenter.interf;

public interface VideoDetailPresenter {
    void deleteDynamic(int dynamicId);
}
