/*
 * Small HTTP and stream helper. request sends a form-encoded POST and returns the whole answer
 * text. read turns a stream into UTF-8 text, and copy pumps bytes from one stream to another. Both
 * read and copy close what they are given, which DbUtil and loadService rely on.
 */
package com.tyzhzxl.wxdkqijian.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtil {

    /** Posts the form params to url and returns the body, or "" when the request fails. */
    public String request(String url, String params) {
        try {
            // openConnection doesn't connect yet; writing the body or asking for the answer does.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(params.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws an IOException for error statuses such as 404 or 500, so those
            // also end in "".
            return read(conn.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Reads is to its end as UTF-8 text and closes it. */
    public static String read(InputStream is) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        copy(is, text);
        // Decoding happens only after every byte has been gathered, so a multi-byte character
        // split across two reads stays intact.
        return text.toString("UTF-8");
    }

    /** Copies is to os and closes both. */
    public static void copy(InputStream is, OutputStream os) throws IOException {
        // Try-with-resources closes both streams even when a read or write fails, closing out
        // before in.
        try (InputStream in = is; OutputStream out = os) {
            byte[] b = new byte[1024];
            int n;
            // read may return fewer than 1024 bytes, so only the first n of the buffer are
            // written.
            while ((n = in.read(b)) != -1) {
                out.write(b, 0, n);
            }
        }
    }
}
