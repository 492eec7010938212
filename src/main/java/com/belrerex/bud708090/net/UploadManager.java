/*
 * Builds a fresh service with 60-second timeouts on every call, after setting the context its
 * cookie interceptors use.
 */
package com.belrerex.bud708090.net;

import android.content.Context;

/**
 * The server connection for uploads (pictures, registration): the same service as NetManager
 * with longer timeouts.
 */
public class UploadManager {

    public static BudService service(Context context) {
        NetManager.init(context);
        return NetManager.create(60);
    }
}
