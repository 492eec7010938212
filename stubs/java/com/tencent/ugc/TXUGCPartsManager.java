/** Stand-in for the LiteAV SDK's TXUGCPartsManager (not served): the list of part files one recording session has closed. */
package com.tencent.ugc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TXUGCPartsManager {

    private final List<String> paths = new ArrayList<>();
    private final List<Long> durations = new ArrayList<>();

    void addPart(String path, long durationMs) {
        paths.add(path);
        durations.add(durationMs);
    }

    List<String> partPaths() {
        return new ArrayList<>(paths);
    }

    long partDuration(int index) {
        return durations.get(index);
    }

    /** Total length of all parts, in milliseconds. */
    public int getDuration() {
        long total = 0;
        for (Long d : durations) {
            total += d;
        }
        return (int) total;
    }

    /** Deletes every part file and empties the list. */
    public void deleteAllParts() {
        for (String path : paths) {
            new File(path).delete();
        }
        paths.clear();
        durations.clear();
    }
}
