/*
 * Declares signature updating, plus user status lookup and attest info lookup, the latter two each
 * taking an int.
 */
package com.belrerex.bud708090.presenter.interf;

public interface MinePresenter {
    /**
     * 修改个性签名
     *
     * @param signature
     */
    void updateSignature(String signature);

    /**
     * 查看用户状态
     */
    void getUserStatus(int i);

    void getAttestInfo(int i);
}
