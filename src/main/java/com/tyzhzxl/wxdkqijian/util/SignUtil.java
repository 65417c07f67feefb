/*
 * Produces request signatures. timestamp gives Unix seconds; sign hashes a string with MD5 into 32
 * lower-case hex characters; clientId is that hash of the device's ANDROID_ID. Per the class
 * comment, a request's sign is sign(signKey + timestamp).
 */
package com.tyzhzxl.wxdkqijian.util;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs the requests to the back end: sign = sign(signKey + timestamp), sent with the client id.
 */
public class SignUtil {
    public static final String signKey = "quabetix";

    public static String timestamp() {
        // Seconds, not milliseconds: 1234567 ms gives "1234".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The MD5 digest of s as lower-case hex. */
    public static String sign(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0–255, so -1 prints as "ff", not "ffffffff".
                // Two digits per byte give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The client id of this device. */
    public static String clientId(Context context) {
        return sign(new DeviceInfo(context).getDeviceId());
    }
}
