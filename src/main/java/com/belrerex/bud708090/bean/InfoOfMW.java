/*
 * A read-only, serializable reply holding a boolean result and an int day count.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * The reply of a weight/height change: whether it was taken and the days to wait otherwise.
 */
public class InfoOfMW implements Serializable {

    private boolean result;
    private int day;

    public boolean isResult() {
        return result;
    }

    public int getDay() {
        return day;
    }

    @Override
    public String toString() {
        // Prints both fields, for example InfoOfMW{result=false, day=3}.
        return "InfoOfMW{result=" + result + ", day=" + day + "}";
    }
}
