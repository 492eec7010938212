/*
 * Downloads an update APK through the system DownloadManager when the service is started, and
 * reports its progress to one static listener. onStartCommand reads the URL and version from the
 * intent, enqueues a request saved as bp_v<version>.apk in the public Downloads folder, then
 * registers a completion receiver and starts a polling timer. The timer checks the download status
 * each second until a terminal status or the completion broadcast cancels it. The download id in
 * enqueue is the shared state that ties the request, receiver and polling together, and onDestroy
 * stops both.
 */
package com.belrerex.bud708090.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.belrerex.bud708090.utils.SPUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class DownAPKService2 extends Service {

    private final static String TAG = "测试";
    /**
     * Static, so any caller can attach a listener before the service starts; it may be null, and
     * every callback site checks for that.
     */
    private static DownloadPrgressListener mDownloadPrgressListener;
    private int mUpdate_type;
    private String mVersion_name;
    private Map<String, Call<ResponseBody>> mCallMap = new HashMap<>();
    private static final int TIMEOUTMILLIS = 10 * 1000;
    private String apkUrl;
    private DownloadManager dm;
    /**
     * Id returned by DownloadManager.enqueue; queryStatus is polled with this value.
     */
    private long enqueue;
    private BroadcastReceiver broadcastReceiver;
    // 每秒查询一次下载状态，结束后重新开始计时
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            queryStatus(enqueue);
        }

        @Override
        public void onFinish() {
            timer.start();
        }
    };

    public DownAPKService2() {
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

    private void initAPKUrl(String version_name) {
        // Gives the same location that downloadApk asks DownloadManager to write to, e.g. version
        // "2.1" yields .../Download/bp_v2.1.apk.
        apkUrl = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + "bp_v" + version_name + ".apk";
        Log.d(TAG, "initAPKUrl: " + apkUrl);
    }

    /**
     * 静态监听接口
     */
    public static void setDownloadPrgressListener(DownloadPrgressListener downloadPrgressListener) {
        mDownloadPrgressListener = downloadPrgressListener;
    }

    public interface DownloadPrgressListener {
        void onDownStart();

        void onProgress(int progress);

        void onDownLoadSucc();

        void onDownLoadFailed(String msg);
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent; returning early avoids reading extras from
        // it.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String update_url = intent.getStringExtra("update_url");
        mVersion_name = intent.getStringExtra("version_name");
        mUpdate_type = intent.getIntExtra("update_type", 0);
        // mVersion_name must be set before downloadApk, which uses it in the file name and
        // notification title.
        initAPKUrl(mVersion_name);
        Log.d(TAG, "onStartCommand: update_url = " + update_url);
        downloadApk(update_url);
        return super.onStartCommand(intent, flags, startId);
    }

    private void downloadApk(String update_url) {
        dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // 创建下载请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(update_url));
        //设置mime类型
        request.setMimeType("application/vnd.android.package-archive");
        //下载目录
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "bp_v" + mVersion_name + ".apk");
        //在通知栏显示，下载完成后仍然显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        request.setTitle("bp_v" + mVersion_name);
        // 将下载请求放入队列
        enqueue = dm.enqueue(request);
        if (mDownloadPrgressListener != null) {
            mDownloadPrgressListener.onDownStart();
        }
        Log.d(TAG, "downloadApk:   id = " + enqueue);

        // The receiver and timer are set up only after enqueue holds the new id, since both filter
        // on it.
        registerBroadcastReceiver(enqueue);
    }

    private void registerBroadcastReceiver(final long enqueue) {
        // 注册广播接收者，监听下载完成
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast fires for every finished download on the device, so only the one
                // matching our id is handled; -1 marks a missing extra.
                long ID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (ID == enqueue) {
                    if (mDownloadPrgressListener != null) {
                        // The cancel sits inside the listener check, so with no listener the timer
                        // keeps polling until queryStatus sees STATUS_SUCCESSFUL.
                        timer.cancel();
                        mDownloadPrgressListener.onDownLoadSucc();
                    }
                }
            }
        };
        registerReceiver(broadcastReceiver, filter);
        timer.start();
    }

    private void queryProgress(long id) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor = dm.query(query);
        if (cursor != null && cursor.moveToFirst()) {
            int total_size = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int bytes_so_far = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            int total = cursor.getInt(total_size);
            int so_far = cursor.getInt(bytes_so_far);
            if (mDownloadPrgressListener != null) {
                // Progress is a whole percent, e.g. total 250000 and so_far 50000 gives 50000 /
                // 2500 = 20; it is reported only while bytes remain.
                if (total > 0) {
                    if (so_far < total) {
                        mDownloadPrgressListener.onProgress((int) (so_far / (total / 100)));
                    }
                }
            }
            cursor.close();
        }
    }

    private void queryStatus(long id) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor = dm.query(query);
        // An empty cursor means no row for this id, so nothing is reported on that tick.
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_FAILED:
                    if (mDownloadPrgressListener != null) {
                        mDownloadPrgressListener.onDownLoadFailed("下载失败");
                    }
                    timer.cancel();
                    break;
                case DownloadManager.STATUS_RUNNING:
                    queryProgress(id);
                    break;
                // A pause is passed to the listener as a failure and polling stops, so a later
                // resume produces no more progress callbacks.
                case DownloadManager.STATUS_PAUSED:
                    if (mDownloadPrgressListener != null) {
                        mDownloadPrgressListener.onDownLoadFailed("下载暂停");
                    }
                    timer.cancel();
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    timer.cancel();
                    break;
            }
        }
        cursor.close();
    }

    private void installApkByDM(Uri uriForDownloadedFile) {
        // Below API 23 the DownloadManager URI is used directly; from 23 on the finished file is
        // found again and shared through FileProvider.
        if (Build.VERSION.SDK_INT < 23) {
            Intent install = new Intent();
            //文件作为数据源
            install.setAction(Intent.ACTION_VIEW);
            install.addCategory(Intent.CATEGORY_DEFAULT);
            install.setType("application/vnd.android.package-archive");
            install.setData(uriForDownloadedFile);
            // setDataAndType leaves both data and type set, since setData on its own clears the
            // type.
            install.setDataAndType(uriForDownloadedFile, "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        } else {
            // Looks the file up by the id stored under "download_id", not by enqueue.
            File apkFile = queryDownloadedApk(DownAPKService2.this);
            if (apkFile != null && apkFile.exists()) {
                Intent install = new Intent();
                install.setAction("android.intent.action.VIEW");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri fileUri;
                // The authority string must match the provider declared for this package, or
                // getUriForFile throws.
                fileUri = FileProvider.getUriForFile(this, "com.belrerex.bud708090.fileProvider", apkFile);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(fileUri, "application/vnd.android.package-archive");
                startActivity(install);
            }
        }
    }

    private String getMIMEType(File file) {
        String type = "";
        String fName = file.getName();
        // 获取后缀名
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        // 在MimeTypeMap中获取该后缀名对应的MIME类型
        MimeTypeMap mtm = MimeTypeMap.getSingleton();
        // MimeTypeMap returns null for an unknown extension, so callers may get null.
        type = mtm.getMimeTypeFromExtension(end);
        return type;
    }

    private File queryDownloadedApk(Context context) {
        File targetApkFile = null;
        DownloadManager downloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id is stored as a string; "-1" is the default when nothing is saved, and a
        // non-numeric value makes parseLong throw NumberFormatException.
        String DownloadId = SPUtils.getSP(DownAPKService2.this, "download_id", "-1");
        long downloadId = Long.parseLong(DownloadId);
        if (downloadId != -1L) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // Filtering on STATUS_SUCCESSFUL ensures that an unfinished or failed download returns
            // null instead of a partial file.
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = downloader.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        // COLUMN_LOCAL_URI holds a file URI; its path becomes the File returned.
                        targetApkFile = new File(Uri.parse(uriString).getPath());
                    }
                }
                cur.close();
            }
        }
        return targetApkFile;
    }

    @Override
    public void onDestroy() {
        // Cancelling first stops further ticks from querying DownloadManager after the service is
        // gone.
        timer.cancel();
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
