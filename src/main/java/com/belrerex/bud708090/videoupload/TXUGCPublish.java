/*
 * Builds a multipart POST from a checked parameter set, sends it with OkHttp and turns the JSON
 * reply into a TXPublishResult for the listener. Every callback is posted to the main-thread
 * handler and tagged with the id of its upload; a callback whose id no longer equals mUploadId is
 * dropped, which is how cancelling and restarting silence older uploads. mCall doubles as the busy
 * flag: it is set when a request is enqueued and cleared when the completion is delivered or the
 * upload is cancelled. For that reason publishVideo and canclePublish belong on the main thread.
 */
package com.belrerex.bud708090.videoupload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Uploads a video with its cover to the app server (POST vod/upload, multipart: "signature",
 * "file", "cover") on OkHttp's background thread, and reports the bytes sent and the server's
 * answer to the listener on the main thread. One upload runs at a time.
 */
public class TXUGCPublish {

    /**
     * The server could not be reached or gave no readable answer.
     */
    private static final int ERR_NETWORK = -1;
    /**
     * Refused before sending: no signature, or no video file at videoPath.
     */
    private static final int ERR_PARAM = -2;
    /**
     * Refused before sending: an upload of this publisher is still running.
     */
    private static final int ERR_BUSY = -3;

    /**
     * Holds the application context, used only to read the stored cookie, so the publisher keeps
     * no activity alive.
     */
    private final Context mContext;
    private final OkHttpClient mClient;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * May stay null; both callbacks check it before use.
     */
    private TXUGCPublishTypeDef.ITXVideoPublishListener mListener;
    /**
     * The running upload, or null. Read and written on the main thread only.
     */
    private Call mCall;
    /**
     * Raised by every start and cancel, so callbacks of an older upload are dropped.
     */
    private int mUploadId;

    public TXUGCPublish(Context context) {
        mContext = context.getApplicationContext();
        // The long write timeout leaves room for sending a large video body.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        mListener = listener;
    }

    /**
     * Starts the upload and returns 0. A parameter error returns ERR_PARAM and is also reported
     * through onPublishComplete; a second start while one runs returns ERR_BUSY and reports
     * nothing.
     */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        // This check runs before the id is raised, so a refused second start leaves the running
        // upload's callbacks valid.
        if (mCall != null) {
            return ERR_BUSY;
        }
        // The id is raised before the parameter check, so even the error report carries the
        // current id and gets delivered.
        final int uploadId = ++mUploadId;
        String error = checkParam(param);
        if (error != null) {
            postComplete(uploadId, failure(ERR_PARAM, error));
            return ERR_PARAM;
        }
        File video = new File(param.videoPath);
        // The video part is always labelled video/mp4, whatever the file's actual format.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("signature", param.signature)
                .addFormDataPart("file", video.getName(),
                        RequestBody.create(MediaType.parse("video/mp4"), video));
        // A cover path that names no file is left out rather than failing the whole upload.
        if (!TextUtils.isEmpty(param.coverPath)) {
            File cover = new File(param.coverPath);
            if (cover.isFile()) {
                builder.addFormDataPart("cover", cover.getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), cover));
            }
        }
        // The counting wrapper receives this upload's id, so its progress posts can be dropped
        // once the upload is cancelled or replaced.
        Request.Builder request = new Request.Builder()
                .url(NetManager.baseUrl() + "vod/upload")
                .post(new CountingRequestBody(builder.build(), uploadId));
        // A cookie stored under "cookie" is sent as it is; when none is stored, the request goes
        // without one.
        String cookie = SPUtils.getSP(mContext, "cookie", "");
        if (!TextUtils.isEmpty(cookie)) {
            request.header("Cookie", cookie);
        }
        // mCall is stored before enqueue, on the calling thread, so a second publishVideo made
        // right away sees the upload as busy.
        mCall = mClient.newCall(request.build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelling also ends up here, but canclePublish has already raised mUploadId, so
                // that report is dropped.
                postComplete(uploadId, failure(ERR_NETWORK, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                TXUGCPublishTypeDef.TXPublishResult result;
                try {
                    result = parseResult(response);
                } catch (IOException e) {
                    result = failure(ERR_NETWORK, e.toString());
                } finally {
                    // The response is closed whether parsing succeeds or throws, which releases
                    // its connection.
                    response.close();
                }
                postComplete(uploadId, result);
            }
        });
        return 0;
    }

    /**
     * Stops the running upload; its listener hears nothing more about it.
     */
    public void canclePublish() {
        // Raising the id first makes any progress or completion runnables already queued for this
        // upload skip themselves.
        mUploadId++;
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
    }

    /**
     * Returns the message for the first check that fails, or null when the parameters can be sent.
     */
    private static String checkParam(TXUGCPublishTypeDef.TXPublishParam param) {
        if (param == null) {
            return "没有上传参数";
        }
        if (TextUtils.isEmpty(param.signature)) {
            return "上传签名为空";
        }
        // The video must exist as a regular file; a directory also fails.
        if (TextUtils.isEmpty(param.videoPath) || !new File(param.videoPath).isFile()) {
            return "视频文件不存在: " + param.videoPath;
        }
        return null;
    }

    /**
     * Maps {"code":0,"msg":"...","data":{"videoId","videoURL","coverURL"}}; a refusal keeps the
     * server's code and message, anything unreadable becomes ERR_NETWORK.
     */
    private static TXUGCPublishTypeDef.TXPublishResult parseResult(Response response)
            throws IOException {
        // Reading the body may throw an IOException, which the caller turns into ERR_NETWORK.
        ResponseBody body = response.body();
        String text = body != null ? body.string() : "";
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        try {
            JSONObject json = new JSONObject(text);
            // A JSON reply without "code" does not have the expected shape, so its HTTP status and
            // text go into the ERR_NETWORK message.
            if (!json.has("code")) {
                return failure(ERR_NETWORK, "HTTP " + response.code() + ": " + text);
            }
            // A non-zero code is returned with the server's message, whatever the HTTP status. For
            // example, an HTTP 200 carrying {"code":1002,"msg":"..."} yields retCode 1002.
            result.retCode = json.getInt("code");
            result.descMsg = getString(json, "msg");
            if (result.retCode == 0) {
                JSONObject data = json.optJSONObject("data");
                // Success needs both a 2xx status and a data object; anything else is reported as
                // ERR_NETWORK.
                if (!response.isSuccessful() || data == null) {
                    return failure(ERR_NETWORK, "HTTP " + response.code() + ": " + text);
                }
                result.videoId = getString(data, "videoId");
                result.videoURL = getString(data, "videoURL");
                result.coverURL = getString(data, "coverURL");
            }
        } catch (JSONException e) {
            // Text that is not JSON, such as an empty body, lands here, and so does a code that is
            // not a number; only the HTTP status line is kept.
            return failure(ERR_NETWORK, "HTTP " + response.code() + " " + response.message());
        }
        return result;
    }

    private static String getString(JSONObject json, String key) {
        // isNull is true both for a missing key and for a JSON null, so either case comes back as
        // null rather than as text.
        return json.isNull(key) ? null : json.optString(key);
    }

    /**
     * The video id and URLs are left null.
     */
    private static TXUGCPublishTypeDef.TXPublishResult failure(int code, String msg) {
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        result.retCode = code;
        result.descMsg = msg;
        return result;
    }

    private void postComplete(final int uploadId,
                              final TXUGCPublishTypeDef.TXPublishResult result) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Drops the completion of an upload that was cancelled or replaced.
                if (uploadId != mUploadId) {
                    return;
                }
                // Clearing mCall here, on the main thread, is what lets the next publishVideo
                // start.
                mCall = null;
                if (mListener != null) {
                    mListener.onPublishComplete(result);
                }
            }
        });
    }

    private void postProgress(final int uploadId, final long uploadBytes, final long totalBytes) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Requiring mCall also drops progress that is still queued after the completion or
                // a cancel has cleared it.
                if (uploadId == mUploadId && mCall != null && mListener != null) {
                    mListener.onPublishProgress(uploadBytes, totalBytes);
                }
            }
        });
    }

    /**
     * Passes the multipart body through and counts the bytes written, reporting each whole
     * percent once. A body of unknown length reports no progress.
     */
    private class CountingRequestBody extends RequestBody {

        private final RequestBody mDelegate;
        private final int mBodyUploadId;

        CountingRequestBody(RequestBody delegate, int uploadId) {
            mDelegate = delegate;
            mBodyUploadId = uploadId;
        }

        @Override
        public MediaType contentType() {
            return mDelegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            // An unknown length is -1, which the write loop treats as a reason to report no
            // progress.
            return mDelegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The length is read once per write, so every chunk is measured against the same
            // total.
            final long total = contentLength();
            // A retried request writes the body again, so counting starts over on each write.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long mWritten;
                // Starting at -1 makes the first chunk produce a report, even at 0%.
                private int mLastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    mWritten += byteCount;
                    if (total > 0) {
                        // Example: with a total of 2,000,000 bytes, 30,000 bytes written is 1%;
                        // the next report waits until 40,000 bytes reach 2%.
                        int percent = (int) (mWritten * 100 / total);
                        if (percent != mLastPercent) {
                            mLastPercent = percent;
                            postProgress(mBodyUploadId, mWritten, total);
                        }
                    }
                }
            });
            // The delegate writes into the buffered wrapper, whose bytes pass through the write
            // method above on their way to the real sink.
            mDelegate.writeTo(counting);
            // Flushing pushes the wrapper's last buffered bytes to the real sink; without it,
            // those bytes would be neither sent nor counted.
            counting.flush();
        }
    }
}
