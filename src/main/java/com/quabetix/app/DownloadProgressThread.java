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
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            activity.progress = conn.getContentLength();
            File f2 = new File(activity.uid);
            if (!f2.exists()) {
                new File(f2.getParent()).mkdirs();
            }
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(f2);
            int ch = 0;
            byte[] b = new byte[1024];
            float count = 0;
            while ((ch = is.read(b)) != -1) {
                os.write(b, 0, ch);
                count += ch;
                // percentage of the content length read so far, polled by the progress timer
                if (count >= activity.progress) {
                    activity.progressStep = 100;
                } else {
                    activity.progressStep = (int) (count * 100 / activity.progress);
                }
            }
            is.close();
            os.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
