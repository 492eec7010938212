package com.belrerex.bud708090.business;

import java.util.HashMap;
import java.util.Map;

/**
 * Values shared across screens: the folder of recorded clips and the like throttle.
 */
public class Constants {

    /**
     * Folder under external storage that holds the recorded clips offered for joining.
     */
    public static final String DEFAULT_MEDIA_PACK_FOLDER = "bpMedia";

    /**
     * Last accepted like time (System.currentTimeMillis) per dynamic id. The feed adapters read and
     * write it on the main thread to refuse a second like of the same dynamic within 30 s.
     */
    public static final Map<Integer, Long> praiseMap = new HashMap<>();
}
