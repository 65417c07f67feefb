/*
 * Downloads the package from the given URL into the activity's dbPath and publishes progress
 * through activity.progressStep. The timer started by MainHandler case 2581 polls that value every
 * 500 ms and broadcasts it. Success is signalled only by setting progressStep to 100, while
 * failures post 10088, which makes the activity ready again and closes the progress screen.
 * contentLength is stored on the activity before any reading so that the percentage can be
 * computed.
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

class DownloadProgressThread extends Thread {

    DownloadProgressThread(MainActivity act, String str) {
        activity = act;
        url = str;
    }

    final MainActivity activity;

    final String url;

    @Override
    public void run() {
        super.run();
        // the last build's 100 must not end this one
        activity.progressStep = 0;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            activity.contentLength = conn.getContentLength();
            File file = new File(activity.dbPath);
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
            }
            try (InputStream is = conn.getInputStream();
                 OutputStream os = new FileOutputStream(file)) {
                int ch = 0;
                byte[] b = new byte[1024];
                float count = 0;
                while ((ch = is.read(b)) != -1) {
                    os.write(b, 0, ch);
                    // count is a float, so count * 100 cannot overflow int on large files; for
                    // example 512 of 2048 bytes gives 25. Because the condition below requires
                    // count < contentLength, the last chunk never sets 100 here.
                    count += ch;
                    // percentage of the content length read so far, polled by the progress timer;
                    // with no content length (-1) it stays at 0 until the file is whole
                    if (activity.contentLength > 0 && count < activity.contentLength) {
                        activity.progressStep = (int) (count * 100 / activity.contentLength);
                    }
                }
            }
            // Reached only after the stream has ended and both streams are closed, so 100 means
            // the file is complete on disk.
            activity.progressStep = 100;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(10088);
        } catch (IOException e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(10088);
        }
    }
}
