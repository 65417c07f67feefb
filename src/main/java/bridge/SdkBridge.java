/*
 * Static helpers that forward a method name and parameter string to the shared SdkClient for the
 * given context, tagging each call with the channel read from DeviceInfo; request blocks for the
 * answer, requestAsync reports through a callback.
 */
package bridge;

import android.content.Context;

import com.tyzhzxl.wxdkqijian.util.DeviceInfo;
import sdk.SdkClient;

public class SdkBridge {
    public static String getChannel(Context context) {
        return DeviceInfo.getChannel(context);
    }

    public static String request(String method, String params, Context context) {
        return SdkClient.getInstance(context).send(method, params, getChannel(context));
    }

    public static void requestAsync(String method, String params, Context context, SdkCallback callback) {
        SdkClient.getInstance(context).sendAsync(method, params, getChannel(context), callback);
    }
}
