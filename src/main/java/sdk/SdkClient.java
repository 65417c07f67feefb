/*
 * Lazily created process-wide singleton that calls a back-end method. The method name picks the
 * .aspx endpoint, and the channel is appended to the form params. sendAsync runs send on a new
 * thread and hands the answer, "" on any failure, to the callback on that thread.
 */
package sdk;

import android.content.Context;

import bridge.SdkCallback;

import com.tyzhzxl.wxdkqijian.util.HttpUtil;

/** The app's client for SdkBridge: posts a method's params with the channel to the back end. */
public class SdkClient {
    private static SdkClient instance;

    public static synchronized SdkClient getInstance(Context context) {
        if (instance == null) {
            instance = new SdkClient();
        }
        return instance;
    }

    public String send(String method, String params, String channel) {
        // params must already be form-encoded. The channel is appended as is: params "a=1" with
        // channel "c" posts "a=1&channel=c".
        return new HttpUtil().request("http://service.example/quabetix/api/" + method + ".aspx", params + "&channel=" + channel);
    }

    public void sendAsync(final String method, final String params, final String channel, final SdkCallback callback) {
        new Thread() {
            @Override
            public void run() {
                callback.onResult(send(method, params, channel));
            }
        }.start();
    }
}
