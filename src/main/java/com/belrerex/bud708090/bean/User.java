/*
 * A serializable user profile as received from the server. Most attributes are read-only; only id,
 * userName, image, type, location, maritalStatus, communicate and attention have setters, so those
 * are the only ones that can change locally without reloading. Many fields are int codes, and this
 * class does not define their meanings.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user of the app, as the server sends it.
 */
public class User implements Serializable {

    private int id;
    private String userName;
    private String password;
    private String phoneNumber;
    private String image;
    private String coverImage;
    private int sex;
    /**
     * dateBrith is a String, and this class has no age field, so any age must come from elsewhere.
     */
    private String dateBrith;
    private String signature;
    private String createTime;
    private int roleId;
    private int status;
    private int type;
    private String school;
    private String job;
    private String home;
    private String location;
    /**
     * height and weight are plain ints with no unit given in this class; they read 0 when never
     * filled.
     */
    private int height;
    private int weight;
    private String bloodType;
    private String ethnic;
    /**
     * education through communicate are int codes, and unlike MateSelection's Integer fields they
     * cannot be null; they read 0 when missing.
     */
    private int education;
    private int maritalStatus;
    private int monthlyIncome;
    private int isCar;
    private int housing;
    private int isChild;
    private int whenMarried;
    private int smoking;
    private int drink;
    private int bodyType;
    private int conform;
    private int communicate;
    /**
     * attention and legalize are flags that default to false.
     */
    private boolean attention;
    private boolean legalize;
    /**
     * attentionNumber is a separate count, and nothing here keeps it equal to
     * attentionUser.size().
     */
    private int attentionNumber;
    /**
     * attentionUser and circles stay null until filled, so check them before iterating.
     */
    private List<AttentionUser> attentionUser;
    private List<Circle> circles;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public int getSex() {
        return sex;
    }

    public String getDateBrith() {
        return dateBrith;
    }

    public String getSignature() {
        return signature;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getRoleId() {
        return roleId;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSchool() {
        return school;
    }

    public String getJob() {
        return job;
    }

    public String getHome() {
        return home;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public String getBloodType() {
        return bloodType;
    }

    public String getEthnic() {
        return ethnic;
    }

    public int getEducation() {
        return education;
    }

    public int getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(int maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public int getMonthlyIncome() {
        return monthlyIncome;
    }

    public int getIsCar() {
        return isCar;
    }

    public int getHousing() {
        return housing;
    }

    public int getIsChild() {
        return isChild;
    }

    public int getWhenMarried() {
        return whenMarried;
    }

    public int getSmoking() {
        return smoking;
    }

    public int getDrink() {
        return drink;
    }

    public int getBodyType() {
        return bodyType;
    }

    public int getConform() {
        return conform;
    }

    public int getCommunicate() {
        return communicate;
    }

    public void setCommunicate(int communicate) {
        this.communicate = communicate;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public boolean isLegalize() {
        return legalize;
    }

    public int getAttentionNumber() {
        return attentionNumber;
    }

    public List<AttentionUser> getAttentionUser() {
        return attentionUser;
    }

    public List<Circle> getCircles() {
        return circles;
    }

    /**
     * A user this user follows, as the home page lists them.
     */
    public static class AttentionUser implements Serializable {
        /**
         * Keeps only the followed user's id and image; the class is Serializable so that a User
         * holding a list of them can itself be serialized.
         */
        private int userId;
        private String image;

        public int getUserId() {
            return userId;
        }

        public String getImage() {
            return image;
        }
    }

    @Override
    public String toString() {
        // Lists only id, userName, phoneNumber, sex and type, so every other field, password
        // included, never appears in this output.
        return "User{id=" + id + ", userName='" + userName + "', phoneNumber='" + phoneNumber + "', sex=" + sex + ", type=" + type + "}";
    }
}
