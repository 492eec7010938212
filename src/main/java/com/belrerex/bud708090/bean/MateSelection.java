/*
 * A read-only, serializable set of mate-selection preferences: age, height and location as
 * Strings, and eight preferences as Integer codes.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * The mate-selection preferences of a user.
 */
public class MateSelection implements Serializable {

    /**
     * age and height are Strings, so they hold whatever text was sent rather than a single number.
     */
    private String age;
    private String height;
    private String location;
    /**
     * These are Integer, not int, so a missing preference stays null instead of 0; check for null
     * before unboxing, or a NullPointerException is thrown.
     */
    private Integer education;
    private Integer money;
    private Integer maritalStatus;
    private Integer isChild;
    private Integer wantChild;
    private Integer smoking;
    private Integer drink;
    private Integer bodyType;

    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public String getLocation() {
        return location;
    }

    public Integer getEducation() {
        return education;
    }

    public Integer getMoney() {
        return money;
    }

    public Integer getMaritalStatus() {
        return maritalStatus;
    }

    public Integer getIsChild() {
        return isChild;
    }

    public Integer getWantChild() {
        return wantChild;
    }

    public Integer getSmoking() {
        return smoking;
    }

    public Integer getDrink() {
        return drink;
    }

    public Integer getBodyType() {
        return bodyType;
    }
}
