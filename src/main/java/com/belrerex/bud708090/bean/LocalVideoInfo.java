/*
 * A mutable, serializable record of one local video with its name, file path and image path. All
 * three fields start null and are set by the code that finds the file.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * A video file recorded on this device.
 */
public class LocalVideoInfo implements Serializable {

    private String videoName;
    private String videoPath;
    private String imagePath;

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
