/*
 * A read-only, serializable profile summary of a user: two ids (userId and userPid), name and
 * image, sex and age, dateBrith, area, constellation, two score ints, a distance and a total.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * A user who said hi to me.
 */
public class HiUserBean implements Serializable {

    private int userId;
    private int userPid;
    private String userName;
    private String userImage;
    private int sex;
    private int age;
    /**
     * age and dateBrith are both carried as given; nothing here derives one from the other.
     */
    private String dateBrith;
    private String area;
    private String constellation;
    private int beautifulValue;
    private int gradeIntegra;
    /**
     * distance is a double, and this class states no unit for it.
     */
    private double distance;
    private int total;

    public int getUserId() {
        return userId;
    }

    public int getUserPid() {
        return userPid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getDateBrith() {
        return dateBrith;
    }

    public String getArea() {
        return area;
    }

    public String getConstellation() {
        return constellation;
    }

    public int getBeautifulValue() {
        return beautifulValue;
    }

    public int getGradeIntegra() {
        return gradeIntegra;
    }

    public double getDistance() {
        return distance;
    }

    public int getTotal() {
        return total;
    }
}
