/*
 * A read-only, serializable description of the newest app release: a type code, versionCode,
 * versionName, the download url and a description text.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * The newest app version (type 1: the update is forced).
 */
public class UpdateInfo implements Serializable {

    private int type;
    /**
     * versionCode is the int that can be compared numerically; versionName is only text.
     */
    private int versionCode;
    private String versionName;
    private String url;
    private String updateDescription;

    public int getType() {
        return type;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }
}
