/*
 * Each start command reads the "url" extra on the main thread and hands the download to a new
 * thread, so onStartCommand returns at once. The thread saves the APK under a fixed name at the
 * external storage root, opens the package installer on it, and then stops the service for that
 * start id.
 */
package com.tyzhzxl.wxdkqijian.util;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * Downloads the update APK named by the "url" extra to external storage on a worker thread, then
 * opens the installer for it and stops.
 */
public class loadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent.getStringExtra("url");
        new Thread() {
            @Override
            public void run() {
                // The fixed file name means each download overwrites the previous one.
                File apk = new File(Environment.getExternalStorageDirectory(), "quabetix_update.apk");
                try {
                    // openStream connects and copy closes both streams. Any network or file error
                    // skips the installer and goes to the catch.
                    HttpUtil.copy(new URL(url).openStream(), new FileOutputStream(apk));
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.parse("file://" + apk.getAbsolutePath()), "application/vnd.android.package-archive");
                    // A Service isn't an activity, so starting an activity from it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(install);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs after success and after failure alike. stopSelf(startId) stops the service
                // only when no later start has arrived.
                stopSelf(startId);
            }
        }.start();
        // If the process is killed mid-download, the service isn't restarted and that download is
        // lost.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
