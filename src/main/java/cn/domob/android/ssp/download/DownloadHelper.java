/*
 * Downloads an app's APK on a background thread while showing a progress notification, then offers
 * to install it. download() registers a helper in the shared helpers map under md5(url) so a URL
 * is not fetched twice, posts a 0% notification and starts runDownload() on a new thread.
 * runDownload() streams into a per-thread temp file, renames it to the final APK on success and
 * posts the result back to the main thread. DomobActivity reaches a running download through the
 * downloadId in its notification intent and may call cancel(). The canceled flag is shared by both
 * threads: cancel() and postNotification() lock on the helper, so no notification appears after a
 * cancel.
 */
package cn.domob.android.ssp.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.domob.android.ssp.AdUtil;
import cn.domob.android.ssp.DomobActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载广告中的应用
 * 
 * Downloads an APK in the background with a progress notification. Tapping the notification opens
 * DomobActivity, which can cancel the download. When it is done the file is kept as
 * "md5(url).apk" (so a later click finds it through getInstallIntent) and installing is offered.
 */
public class DownloadHelper {

    // 正在进行的下载, key 为 DomobActivity.downloadId
    public static Map<String, DownloadHelper> helpers = Collections
            .synchronizedMap(new HashMap<String, DownloadHelper>());

    /**
     * MIME type that makes ACTION_VIEW open the system package installer.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Context context;
    private final String url;
    private final String appName;
    private final String downloadId;
    private final DownloadCallback callback;
    /**
     * Derived from downloadId, so every update for one URL replaces the same notification; it also
     * serves as the PendingIntent request code.
     */
    private final int notificationId;
    private final NotificationManager notificationManager;
    /**
     * Bound to the main looper, so completion work and failure callbacks run on the UI thread even
     * though the download runs on a worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written by cancel() on the UI thread and read by the worker's read loop; volatile makes the
     * worker see the change without a lock.
     */
    private volatile boolean canceled = false;

    private DownloadHelper(Context context, String url, String appName,
            String downloadId, DownloadCallback callback) {
        // Keeps the application context, so the helper does not hold onto the calling Activity
        // while the download runs in the background.
        this.context = context.getApplicationContext();
        this.url = url;
        this.appName = appName;
        this.downloadId = downloadId;
        this.callback = callback;
        this.notificationId = downloadId.hashCode();
        this.notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Uses the app's external files dir "download"; getExternalFilesDir returns null when external
     * storage is not available, and then the internal files dir is used instead.
     */
    private static File getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        return dir;
    }

    /**
     * The file name depends only on the URL, so the same URL always maps to the same APK path
     * across downloads and across calls to getInstallIntent().
     */
    private static File getApkFile(Context context, String url) {
        return new File(getDownloadDir(context), AdUtil.md5(url) + ".apk");
    }

    /**
     * Return an intent that installs the APK of the URL if it is already downloaded, else null.
     */
    public static Intent getInstallIntent(Context context, String url,
            String appName) {
        File apk = getApkFile(context, url);
        // A missing path, a directory or a zero-length file all count as not downloaded.
        if (!apk.isFile() || apk.length() == 0) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), APK_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Start downloading the APK of the URL in the background. A URL that is already being
     * downloaded is not started twice.
     */
    public static void download(String url, String appName, String pkg,
            Context context, DownloadCallback cb) {
        // md5(url) is both the map key and the id passed to DomobActivity, so cancelling from the
        // notification finds this helper.
        String downloadId = AdUtil.md5(url);
        final DownloadHelper helper;
        // helpers is a synchronizedMap, whose lock is the map itself; holding that lock makes the
        // containsKey check and the put one atomic step, so two threads cannot both start the same
        // URL.
        synchronized (helpers) {
            if (helpers.containsKey(downloadId)) {
                AdUtil.logWarn(DownloadHelper.class.getSimpleName(),
                        "Already downloading: " + url);
                // A duplicate request returns without calling any method on its callback.
                return;
            }
            helper = new DownloadHelper(context, url, appName, downloadId, cb);
            helpers.put(downloadId, helper);
        }
        if (cb != null) {
            // onStart runs on the caller's thread before the worker thread starts.
            cb.onStart();
        }
        helper.showProgress(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                helper.runDownload();
            }
        }).start();
    }

    /**
     * 取消下载. The caller reports the cancel to the callback.
     */
    public synchronized void cancel() {
        // Deleting the map entry lets the same URL be downloaded again right away; being
        // synchronized, this waits for any postNotification() in progress, so the cancelled
        // notification cannot be posted again afterwards.
        canceled = true;
        helpers.remove(downloadId);
        notificationManager.cancel(notificationId);
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    private void runDownload() {
        File apk = getApkFile(context, url);
        // each download writes its own file, so a cancelled one finishing late cannot delete a new one's
        File tmp = new File(apk.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        boolean success = false;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File dir = apk.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new Exception("Cannot create " + dir);
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // Any status other than 200 is treated as a failure and goes to the catch block.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            // getContentLength() gives -1 when the server sends no length; total > 0 below then
            // skips every progress update.
            long total = conn.getContentLength();
            is = conn.getInputStream();
            fos = new FileOutputStream(tmp);
            byte[] buffer = new byte[4096];
            long done = 0;
            int shown = 0;
            int length;
            // canceled is checked before each read, so a cancel stops the loop after at most one
            // more 4096-byte chunk.
            while (!canceled && (length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
                done += length;
                if (total > 0) {
                    // Multiplying in long avoids int overflow on large files; the notification
                    // changes only after a rise of at least 5 points, e.g. total 1,000,000 and
                    // done 52,000 gives 5, so it shows 5% and waits for 10%.
                    int percent = (int) (done * 100 / total);
                    if (percent >= shown + 5) {
                        shown = percent;
                        showProgress(percent);
                    }
                }
            }
            // Closing before the rename makes sure all bytes are written to the file; setting fos
            // to null keeps finally from closing it again.
            fos.close();
            fos = null;
            if (!canceled) {
                if (!tmp.renameTo(apk)) {
                    throw new Exception("Cannot rename " + tmp);
                }
                success = true;
            }
        } catch (Exception e) {
            AdUtil.logError(this, "Download failed: " + url);
            AdUtil.logException(e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                AdUtil.logException(e);
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        // A cancelled download returns before helpers.remove, so a new download of the same URL
        // started after the cancel keeps its map entry; no callback is fired here.
        if (canceled) {
            tmp.delete();
            return;
        }
        helpers.remove(downloadId);
        if (success) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onDownloadDone();
                }
            });
        } else {
            // On failure the partial temp file is removed, and the progress notification is
            // withdrawn on the main thread before onFailed.
            tmp.delete();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notificationManager.cancel(notificationId);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });
        }
    }

    private void onDownloadDone() {
        Intent install = getInstallIntent(context, url, appName);
        // The same request code with FLAG_UPDATE_CURRENT replaces the pending intent of the
        // progress notification, so the finished notification opens the installer instead of
        // DomobActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                notificationId, install, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
        postNotification(new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(appName).setContentText(appName + "下载完成")
                .setContentIntent(pendingIntent).setAutoCancel(true).build());

        // onSuccess gets the final APK path, not the temp file, and runs before the installer is
        // launched.
        if (callback != null) {
            callback.onSuccess(getApkFile(context, url).getPath());
        }

        try {
            context.startActivity(install);
        } catch (ActivityNotFoundException e) {
            AdUtil.logException(e);
        }
    }

    /**
     * The intent carries downloadId so DomobActivity can find this helper; setOngoing keeps the
     * user from swiping the notification away while the download runs.
     */
    private void showProgress(int percent) {
        Intent intent = new Intent(context, DomobActivity.class);
        intent.putExtra(DomobActivity.EXTRA_DOWNLOAD_ID, downloadId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
        postNotification(new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(appName)
                .setContentText(appName + "下载进度:" + percent + "%")
                .setProgress(100, percent, false).setOngoing(true)
                .setContentIntent(pendingIntent).build());
    }

    /**
     * Locks on the same object as cancel(), so checking canceled and posting happen as one step
     * and a cancel cannot slip in between.
     */
    private synchronized void postNotification(Notification notification) {
        if (!canceled) {
            notificationManager.notify(notificationId, notification);
        }
    }
}
