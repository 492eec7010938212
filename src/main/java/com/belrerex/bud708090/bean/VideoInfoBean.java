/*
 * A mutable record of one recorded clip offered for joining, holding its path, thumbnail, title
 * and duration.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * A recorded clip to join.
 */
public class VideoInfoBean implements Serializable {

    /**
     * This field has a setter but no getter, so toString is the only way its value shows up
     * outside the class.
     */
    private String videoPath;
    private String thumbImage;
    private String videoTitle;
    private long duration;

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Leaves out thumbImage and prints null for any string never set; duration shows as 0
        // until setDuration is called.
        return "VideoInfoBean{videoPath='" + videoPath + "', videoTitle='" + videoTitle + "', duration=" + duration + "}";
    }
}
