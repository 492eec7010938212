/*
 * A serializable circle record: its identity, logo and texts, member count, whether the current
 * user joined, its owner, a status code, a member list and its join questions. Every field is
 * read-only except viewType.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An interest circle.
 */
public class Circle implements Serializable {

    private int id;
    private String name;
    private String logo;
    private String brief;
    private String explain;
    private int number;
    private boolean join;
    private int userId;
    private String userName;
    private int status;
    /**
     * user and circleProblems stay null until filled, so check them before iterating.
     */
    private List<User> user;
    private List<CircleProblem> circleProblems;
    /**
     * viewType is not part of the circle's data; it is the only field with a setter, it defaults
     * to 0 and callers set it after loading.
     */
    private int viewType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getBrief() {
        return brief;
    }

    public String getExplain() {
        return explain;
    }

    public int getNumber() {
        return number;
    }

    public boolean isJoin() {
        return join;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getStatus() {
        return status;
    }

    public List<User> getUser() {
        return user;
    }

    public List<CircleProblem> getCircleProblems() {
        return circleProblems;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
