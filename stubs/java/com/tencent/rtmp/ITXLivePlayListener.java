/** Stand-in for the LiteAV SDK's ITXLivePlayListener (not served): player event callbacks. */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);
    void onNetStatus(Bundle status);
}
