package com.belrerex.bud708090.presenter.interf;

/**
 * Presenter for received invitations and their accept or decline actions.
 */
public interface ApplyPresenter {
    /**
     * 获取邀请列表
     */
    void getApplyList();

    /**
     * 接受邀请
     */
    void accepteApply(int applyId);

    /**
     * 拒绝邀请
     *
     * @param applyId
     */
    void declineApply(int applyId);

    /**
     * 接受或拒绝客服邀请
     *
     * @param applyId 邀请id
     * @param accept  是否接受
     */
    void accepteOrDeclineToService(int applyId, boolean accept);
}
