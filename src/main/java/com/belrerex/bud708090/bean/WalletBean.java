/*
 * Read-only wallet figures, balance and income, kept as strings in whatever form they arrive;
 * toString prints both, with null for an unset value.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * My wallet: balance and income.
 */
public class WalletBean implements Serializable {

    private String money;
    private String income;

    public String getMoney() {
        return money;
    }

    public String getIncome() {
        return income;
    }

    @Override
    public String toString() {
        return "WalletBean{money='" + money + "', income='" + income + "'}";
    }
}
