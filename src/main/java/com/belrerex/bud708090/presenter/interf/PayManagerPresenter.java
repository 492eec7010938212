package com.belrerex.bud708090.presenter.interf;

public interface PayManagerPresenter {
    /**
     * 支付宝
     */
    int METHED_ALI_PAY = 1;
    /**
     * 微信
     */
    int METHED_WX_PAY = 0;
    /**
     * 钱包余额
     */
    int METHED_WALLET = 2;
    /**
     * 充值方式，VIP 普通用户
     */
    int VIP_NORMAL=2;
    /**
     * 充值方式，VIP 超级用户
     */
    int VIP_SUPER=1;
    /**
     * 充值方式，普通充值
     */
    int PAY_CHARGE=0;
    /**
     * 充值方式， VIP升级
     */
    int VIP_UPGRADE=3;
    /**
     * 充值方式，认证
     */
    int PAY_ATTEST=4;
    /**
     * 充值方式，聊天
     */
    int PAY_CHAT=5;

    void getPrice();

    /**
     * channel takes a METHED_ value and payType takes a purpose code.
     */
    void payOrder(int channel, int payType);
}
