/*
 * Downloads an update APK to one fixed path on external storage and reports each stage to a single
 * static listener. onStartCommand reads the URL and version from the intent. If the file is
 * already there and the stored version name matches, it reports success at once. Otherwise update
 * streams the body on a worker thread into a temporary file with the ".dowonload" suffix, renames
 * it and records the version. That temporary file and a stored start time block a second download
 * for ten minutes. A Retrofit path and a DownloadManager path that launches the installer on the
 * matching completion broadcast are also available.
 */
package com.belrerex.bud708090.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.utils.IOUtil;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.utils.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownAPKService extends Service {

    private final static String TAG = "测试";
    /**
     * Shared by every instance because it is static. Callbacks from update and
     * writeResponseBodyToDisk arrive on background threads, so the listener must move any UI work
     * itself.
     */
    private static DownloadPrgressListener mDownloadPrgressListener;
    private int mUpdate_type;
    private String mVersion_name;
    /**
     * Holds one Call per URL, so a repeated request for the same URL gets the cached Call instead
     * of a new one.
     */
    private Map<String, Call<ResponseBody>> mCallMap = new HashMap<>();
    /**
     * 10,000 ms, used as both the connect timeout and the read timeout in update.
     */
    private static final int TIMEOUTMILLIS = 10 * 1000;
    private String apkUrl;
    private DownloadManager dm;
    private long enqueue;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Counts the reads left before the next progress callback in update. It is reset to 100 after
     * each callback, and as an instance field it carries over from one download to the next.
     */
    private int count = 100;

    public DownAPKService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: 下载服务已经绑定");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The version argument is ignored, so every version lands in the same bp.apk. Only the stored
     * "apk_version_name" tells which version that file holds.
     */
    private void initAPKUrl(String version_name) {
        apkUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bp.apk";
        Log.d(TAG, "initAPKUrl: " + apkUrl);
    }

    /**
     * 静态监听接口
     */
    public static void setDownloadPrgressListener(DownloadPrgressListener downloadPrgressListener) {
        // Replaces any earlier listener. Passing null silences every callback, since each call
        // site checks for null first.
        mDownloadPrgressListener = downloadPrgressListener;
    }

    /**
     * Call order is onDownStart once the output file is open, then onProgress with a percentage,
     * then onDownLoadSucc with the file path or onDownLoadFailed.
     */
    public interface DownloadPrgressListener {
        void onDownStart();

        void onProgress(int progress);

        void onDownLoadSucc(String file);

        void onDownLoadFailed();
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed can deliver a null intent, which carries
        // nothing to download.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String update_url = intent.getStringExtra("update_url");
        mVersion_name = intent.getStringExtra("version_name");
        mUpdate_type = intent.getIntExtra("update_type", 0);
        initAPKUrl(mVersion_name);
        Log.d(TAG, "onStartCommand: update_url = " + update_url);
        File file = new File(apkUrl);
        // Cache hit: the file exists and the stored version equals the requested one. Success is
        // then reported synchronously on the thread that called onStartCommand, and no network
        // work is done.
        if (file.exists() && TextUtils.equals(SPUtils.getSP(getApplicationContext(), "apk_version_name", ""), mVersion_name)) {
            if (mDownloadPrgressListener != null) {
                mDownloadPrgressListener.onDownLoadSucc(file.getPath());
            }
        } else {
            Log.d(TAG, "onStartCommand: 下载路径 = " + apkUrl);
            update(update_url);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Downloads through the Retrofit service and writes the body straight to apkUrl, with no
     * temporary file and no ten-minute guard.
     */
    private void updateByRetrofit(String update_url) {
        Call<ResponseBody> call;
        if (mCallMap.containsKey(update_url)) {
            call = mCallMap.get(update_url);
        } else {
            call = NetManager.service().downloadFileWithDynamicUrlSync(update_url);
            mCallMap.put(update_url, call);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                // On Android, Retrofit delivers callbacks on the main thread, so the blocking disk
                // write is moved onto a new thread.
                if (response.isSuccessful()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean writtenToDisk = writeResponseBodyToDisk(response.body());
                            if (writtenToDisk) {
                                if (mDownloadPrgressListener == null) return;
                            }
                        }
                    }).start();
                } else {
                    // A non-2xx response is a failure, but it is reported only when a listener is
                    // set.
                    if (mDownloadPrgressListener == null) return;
                    Log.d(TAG, "onFailure: 下载apk失败");
                    mDownloadPrgressListener.onDownLoadFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (mDownloadPrgressListener != null) {
                    Log.d(TAG, "onFailure: " + t.toString());
                    mDownloadPrgressListener.onDownLoadFailed();
                }
            }
        });
    }

    /**
     * Copies the body to apkUrl in 4 KB chunks and returns true only if every read and write
     * succeeded. A read or write error reports onDownLoadFailed and returns false. The outer catch
     * covers errors thrown while closing the streams.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body) {
        try {
            File futureStudioIconFile = new File(apkUrl);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                // Is -1 when the server sends no length; the check further down then skips
                // progress.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);
                if (mDownloadPrgressListener != null) {
                    mDownloadPrgressListener.onDownStart();
                }

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;
                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                    // 长度未知或过小时无法计算百分比
                    if (mDownloadPrgressListener != null && fileSize >= 100) {
                        // Example: fileSize 250,000 gives a divisor of 2,500, so 125,000 bytes
                        // written reports 50.
                        mDownloadPrgressListener.onProgress((int) (fileSizeDownloaded / (fileSize / 100)));
                    }

                }

                // Flushes before returning so all buffered bytes are on disk when the caller sees
                // true.
                outputStream.flush();

                return true;
            } catch (IOException e) {
                if (mDownloadPrgressListener != null) {
                    mDownloadPrgressListener.onDownLoadFailed();
                }
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Hands the download to the system DownloadManager, which saves it in the public Downloads
     * folder as "bud_v" plus the version plus ".apk". The returned id is stored under
     * "download_id" and a completion receiver is registered for it.
     */
    private void downloadApk(String update_url) {
        dm = (DownloadManager) getSystemService(this.DOWNLOAD_SERVICE);
        // 创建下载请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(update_url));
        //设置mime类型
        request.setMimeType("application/vnd.android.package-archive");
        //下载目录
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "bud_v" + mVersion_name + ".apk");
        //在通知栏显示，下载完成后仍然显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        request.setTitle("新版本");
        request.setDescription("bud_v" + mVersion_name + ".apk");
        // 将下载请求放入队列
        enqueue = dm.enqueue(request);
        SPUtils.setSP(this, "download_id", enqueue);
        Log.d(TAG, "downloadApk: 下载完成  id = " + enqueue);
        installApkById(enqueue);
    }

    /**
     * The receiver reacts only to completion broadcasts whose id equals the queued one, so other
     * downloads on the device are ignored.
     */
    private void installApkById(long enqueue) {
        // 注册广播接收者，监听下载完成
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long ID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (ID == enqueue) {
                    installApk(apkUrl);
                }
            }
        };
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Downloads over HttpURLConnection on a new thread into apkUrl plus ".dowonload". Only after
     * every byte is written does it rename the file and store the version, so the cache check in
     * onStartCommand never matches a partial file.
     */
    private void update(final String update_url) {
        // 下载中的临时文件，完成后重命名为 apkUrl
        File filecc = new File(apkUrl + ".dowonload");
        // The temporary file exists either because a download is running or because an earlier one
        // was abandoned; the stored start time tells them apart.
        if (filecc.exists()) {
            Log.d(TAG, "update: APK 已经在下载==============");
            // With no stored time the default 0 makes any leftover temporary file count as stale.
            long update_apk_time = (long) SPUtils.getSP(getApplicationContext(), "update_apk_time", 0l);
            long now = System.currentTimeMillis();
            // 1000 × 60 × 10 = 600,000 ms. Example: a start time eleven minutes ago is stale, so
            // the file is deleted and the recursive call takes the download branch.
            if (now - update_apk_time > (1000 * 60 * 10)) {
                Log.d(TAG, "update: apk 下载无效 重新下载");
                filecc.delete();
                update(update_url);
            } else {
                Log.d(TAG, "update: apk 下载中 无需重新下载");
            }
        } else {
            // Copied into a final local so the thread records the version it actually downloaded,
            // even if a later start changes mVersion_name.
            final String version_name = mVersion_name;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileOutputStream fos = null;
                    InputStream is = null;
                    Thread.currentThread().getName();
                    try {
                        URL url = new URL(update_url);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestProperty("Connection", "keep-alive");
                        connection.setReadTimeout(TIMEOUTMILLIS);
                        connection.setConnectTimeout(TIMEOUTMILLIS);
                        // Is -1 when the length is unknown, which later disables progress
                        // reporting.
                        final int totalSize = connection.getContentLength();
                        int rc = connection.getResponseCode();
                        if (rc != HttpURLConnection.HTTP_OK) {
                            // Waits three seconds before reporting a non-200 response as a
                            // failure.
                            Thread.sleep(3000);
                            if (mDownloadPrgressListener != null) {
                                mDownloadPrgressListener.onDownLoadFailed();
                            }
                            // Deletes the temporary file on the main thread so the next start is
                            // not blocked by the ten-minute guard.
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "更新失败");
                                    deletedAPK();
                                }
                            });
                        } else {
                            is = connection.getInputStream();
                            File sdcard = new File(apkUrl + ".dowonload");
                            fos = new FileOutputStream(sdcard);
                            long now = System.currentTimeMillis();
                            // Saves the start time that the staleness check in the branch above
                            // compares against.
                            SPUtils.setSP(getApplicationContext(), "update_apk_time", now);
                            Log.d(TAG, "update: 此次更新时间 ===== " + now);
                            byte[] buffer = new byte[1024 * 4];
                            int len;
                            int progress = 0;
                            if (mDownloadPrgressListener != null) {
                                mDownloadPrgressListener.onDownStart();
                            }
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                                progress += len;
                                // 每读取 100 次才回调一次进度
                                if (count > 0) {
                                    count--;
                                    continue;
                                }
                                count = 100;
                                // 长度未知或过小时无法计算百分比
                                if (mDownloadPrgressListener != null && totalSize >= 100) {
                                    // Example: totalSize 5,000,000 gives a divisor of 50,000, so
                                    // 2,500,000 bytes reports 50.
                                    mDownloadPrgressListener.onProgress(progress / (totalSize / 100));
                                }
                            }
                            Log.d(TAG, "下载完成");
                            // Renames first and records the version second, so a crash between the
                            // two leaves a file that still looks outdated and is downloaded again.
                            sdcard.renameTo(new File(apkUrl));
                            SPUtils.setSP(getApplicationContext(), "apk_version_name", version_name);
                            if (mDownloadPrgressListener != null) {
                                mDownloadPrgressListener.onDownLoadSucc(new File(apkUrl).getPath());
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "更新失败" + e.toString());
                        if (mDownloadPrgressListener != null) {
                            mDownloadPrgressListener.onDownLoadFailed();
                        }
                        deletedAPK();
                    } finally {
                        // Closes both streams whether the download succeeded, failed or never
                        // opened them.
                        IOUtil.close(is);
                        IOUtil.close(fos);
                    }
                }
            }).start();
        }
    }

    /**
     * Removes only the temporary download file; a completed apkUrl is left in place.
     */
    private void deletedAPK() {
        File file = new File(apkUrl + ".dowonload");
        if (file.exists()) {
            file.delete();
        }
    }

    private void installApk(String apk) {
        File filecc = new File(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(this, "com.belrerex.bud708090.fileProvider", filecc);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(filecc);
        }
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Shows a toast when a package is added or replaced. The package name comes from the data URI,
     * which has the form "package:" followed by the name.
     */
    public class AppReceiver extends BroadcastReceiver {
        private final String TAG = this.getClass().getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            context.getPackageManager();
            if (TextUtils.equals(intent.getAction(), "android.intent.action.PACKAGE_ADDED")) {
                String packageName = intent.getData().getSchemeSpecificPart();
                Log.d(TAG, "--------安装成功" + packageName);
                Toast.makeText(context, "安装成功" + packageName, Toast.LENGTH_LONG).show();
            } else if (TextUtils.equals(intent.getAction(), "android.intent.action.PACKAGE_REPLACED")) {
                String packageName = intent.getData().getSchemeSpecificPart();
                Log.d(TAG, "--------替换成功" + packageName);
                Toast.makeText(context, "替换成功" + packageName, Toast.LENGTH_LONG).show();
            }
        }
    }

}
