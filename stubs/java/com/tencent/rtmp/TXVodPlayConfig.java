/** Stand-in for the LiteAV SDK's TXVodPlayConfig (not served): holds the cache settings given to the player. */
package com.tencent.rtmp;

public class TXVodPlayConfig {

    String cacheFolderPath;
    int maxCacheItems;

    public void setCacheFolderPath(String path) {
        cacheFolderPath = path;
    }

    public void setMaxCacheItems(int maxItems) {
        maxCacheItems = maxItems;
    }
}
