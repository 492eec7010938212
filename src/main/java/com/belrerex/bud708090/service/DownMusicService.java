/*
 * Downloads an MP3 named by intent extras into the app's private bpMusic directory on a background
 * thread, and reports the outcome by the caller's list position to one static listener. Each start
 * command resolves the target path and rejects paths outside bpMusic. It reports success at once
 * if the file already exists, and otherwise starts a download unless the process-wide sDownloading
 * set already holds that path. The download writes to a temp file, renames it to the final .mp3,
 * and removes its path from sDownloading in a finally block.
 */
package com.belrerex.bud708090.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.belrerex.bud708090.utils.IOUtil;
import com.belrerex.bud708090.utils.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DownMusicService extends Service {

    /**
     * 下载超时
     */
    private static final int TIMEOUTMILLIS = 3000;

    /**
     * Holds the target path of the most recent start command and is overwritten by each new one,
     * so a running download must not read it later.
     */
    private String musicURL;

    /**
     * One static slot shared by every start command and download thread, so setting a new listener
     * replaces the old one for downloads already running. Callbacks from downMusic arrive on the
     * worker thread.
     */
    private static OnMusicDownloadListener mOnMusicDownloadListener;

    /**
     * Also overwritten per command; downMusic receives the position as a parameter, so each thread
     * reports the position it was started with.
     */
    private int mPosition;

    /**
     * Final paths whose download is running in this process.
     */
    private static final Set<String> sDownloading = Collections.synchronizedSet(new HashSet<String>());

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service is used only through startService and cannot be bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent carries no extras, so nothing is resolved or downloaded.
            return super.onStartCommand(intent, flags, startId);
        }
        String name = intent.getStringExtra("musicName");
        String url = intent.getStringExtra("url");
        // Missing position extra becomes -1, and that value is what the listener receives.
        mPosition = intent.getIntExtra("position", -1);

        initMusicUrl(name);

        File file = new File(musicURL);

        // Guards against names that climb out of the directory. For example, name "../x" gives
        // filesDir/bpMusic/../x.mp3, which is canonically filesDir/x.mp3 and fails the prefix
        // check.
        if (!isInMusicDir(file)) {
            Log.d("测试", "音乐下载路径无效: " + musicURL);
            if (mOnMusicDownloadListener != null)
                mOnMusicDownloadListener.onDownFailed(mPosition);
            return super.onStartCommand(intent, flags, startId);
        }

        // Because a download only appears under the .mp3 name after its final rename, an existing
        // file here is a finished download.
        if (file.exists()) {
            Log.d("测试", "音乐已经下载过了 ");
            if (mOnMusicDownloadListener != null)
                mOnMusicDownloadListener.onDownSuccess(mPosition);
        } else if (!sDownloading.add(musicURL)) {
            // 该音乐正在下载
            Log.d("测试", "正在下载请稍后: " + musicURL + "bud");

        } else {
            // A path not yet in sDownloading means no download is running in this process, so a
            // new one starts and overwrites any leftover temp file; a path already present makes
            // the start command do nothing.
            Log.d("测试", "开始下载: " + musicURL + "bud");
            downMusic(url, name, mPosition);

        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void initMusicUrl(String name) {
        // mkdirs creates any missing parent directories; its boolean result is not checked.
        File musicPath = new File(getFilesDir().getAbsolutePath() + "/bpMusic/");
        if (!musicPath.exists()) {
            musicPath.mkdirs();
        }
        musicURL = getFilesDir().getAbsolutePath() + "/bpMusic/" + name + ".mp3";  //音乐下载地址
        Log.d("测试", "音乐下载路径: " + musicURL + "bud");
    }

    private boolean isInMusicDir(File file) {
        try {
            // The trailing separator makes a sibling such as bpMusicOld/ fail the startsWith
            // check, which a bare prefix of bpMusic would pass.
            String base = new File(getFilesDir(), "bpMusic").getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public static void removeDownloadListener() {
        mOnMusicDownloadListener = null;
    }

    /**
     * Runs on a new thread per call; the musicName parameter is not read, and the target path is
     * taken from the field musicURL at call time.
     */
    private void downMusic(final String musicUrl, String musicName, final int position) {
        // Copied before the thread starts, so the path this thread writes and later removes from
        // sDownloading is the same one onStartCommand added.
        final String target = musicURL;

        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                 File file = null;
                try {
                    URL url = new URL(musicUrl);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("Connection","keep-alive");
                    // Both the connect and the read timeouts use the same 3000 ms, so a stall of
                    // more than three seconds between reads raises an exception and goes to the
                    // catch block.
                    conn.setReadTimeout(TIMEOUTMILLIS);

                    conn.setConnectTimeout(TIMEOUTMILLIS);
                    conn.getContentLength();
                    int code = conn.getResponseCode();
                    Log.d("测试", "code = " + code);

                    if (conn.getResponseCode() == 200) {
                        is = conn.getInputStream();
                        // 先写入临时文件, 完成后再重命名
                        file = new File(target + "bud");
                        fos = new FileOutputStream(file);
                        byte[] buffer = new byte[1024 * 10];
                        int len = -1;
                        int downLen = 0;
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            downLen += len;
                        }
                        Log.d("测试", "下载完成");
                        // The rename lets the .mp3 appear only after the stream has been fully
                        // read.
                        boolean b = file.renameTo(new File(target));
                        if (b) {
                            if (mOnMusicDownloadListener != null)
                                mOnMusicDownloadListener.onDownSuccess(position);
                        } else {
                            if(file != null && file.exists()){
                                file.delete();
                            }
                            if (mOnMusicDownloadListener != null)
                                mOnMusicDownloadListener.onDownFailed(position);
                        }
                    } else {//下载失败
                        // On a non-200 response the thread waits three seconds before it reports
                        // failure.
                        Thread.sleep(3000);
                    if (mOnMusicDownloadListener != null) {
                        mOnMusicDownloadListener.onDownFailed(position);
                    }
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
            } catch(final Exception e){
                e.printStackTrace();
                // A partial temp file is removed so that it does not linger on disk.
                if(file != null && file.exists()){
                    file.delete();
                }
                // The toast is posted through ThreadUtil.runOnMainThread rather than shown from
                // this worker thread.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DownMusicService.this, "音乐下载失败 " + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
                Log.d("测试", "run: " + e.toString());
                if (mOnMusicDownloadListener != null) {
                    mOnMusicDownloadListener.onDownFailed(position);
                }
            }finally {
                IOUtil.close(is);
                IOUtil.close(fos);
                // Runs on every outcome, including exceptions, so a later start for the same name
                // can start a new download.
                sDownloading.remove(target);
            }
        }
    }).

    start();
}

    /**
     * Receives the "position" extra of the originating command, or -1 if it was absent.
     */
    public interface OnMusicDownloadListener {
        void onDownSuccess(int position);

        void onDownFailed(int position);
    }

    public static void setOnDownloadListener(OnMusicDownloadListener listener) {
        mOnMusicDownloadListener = listener;
    }
}
