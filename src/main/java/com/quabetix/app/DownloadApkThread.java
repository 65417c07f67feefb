/*
 * Downloads a file from the given URL into the activity's wxDataPath on its own thread and reports
 * the outcome to the activity handler. It posts 10087 when the copy completes and 10088 on a
 * malformed URL or any I/O failure. MainHandler answers 10087 by choosing the next numbered
 * package path and starting the package download.
 */
package com.quabetix.app;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadApkThread extends Thread {

    DownloadApkThread(MainActivity act, String str) {
        activity = act;
        url = str;
    }

    final MainActivity activity;

    final String url;

    @Override
    public void run() {
        super.run();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // When startIndex is 2, qqDataPath overwrites wxDataPath on the activity itself, so
            // later readers of wxDataPath see the swapped path too.
            if (activity.startIndex == 2) {
                activity.wxDataPath = activity.qqDataPath;
            }
            File file = new File(activity.wxDataPath);
            // Only the parent directories are created here; FileOutputStream creates the file, or
            // truncates an existing one.
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
            }
            try (InputStream is = conn.getInputStream();
                 OutputStream os = new FileOutputStream(activity.wxDataPath)) {
                int ch = 0;
                byte[] b = new byte[64];
                while ((ch = is.read(b)) != -1) {
                    os.write(b, 0, ch);
                }
            }
            activity.handler.sendEmptyMessage(10087);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(10088);
        } catch (IOException e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(10088);
        }
    }
}
