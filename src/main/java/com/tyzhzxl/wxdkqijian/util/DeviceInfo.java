/*
 * Gathers the values a device report needs: build fields from android.os.Build, screen size, app
 * version, active network type and SIM operator. Each getter reads its value fresh through the
 * wrapped Context on every call, and nothing is cached. The static getChannel reads the channel
 * from the app's own manifest meta-data instead.
 */
package com.tyzhzxl.wxdkqijian.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * What the device report tells of this device, and the app's channel.
 */
public class DeviceInfo {
    /**
     * Used for the content resolver, the system services, the resources and the package manager;
     * the Context is held as given.
     */
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /** The channel given by the manifest's meta-data "CHANNEL". */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
    }

    public String getDeviceId() {
        // ANDROID_ID is a per-device string. SignUtil.clientId hashes it, so the client id stays
        // the same for a device across runs.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getDevice() {
        return Build.DEVICE;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getProduct() {
        return Build.PRODUCT;
    }

    public String getCodename() {
        return Build.VERSION.CODENAME;
    }

    public String getSdk() {
        // The API level as a string, next to the int form below.
        return Build.VERSION.SDK;
    }

    public int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public int getWidthPixels() {
        // Taken from the current display metrics, so width and height swap when the screen
        // rotates.
        return metrics().widthPixels;
    }

    public int getHeightPixels() {
        return metrics().heightPixels;
    }

    public int getVersionCode() {
        return VersionUtil.getVersionCode(context);
    }

    public String getVersionName() {
        return VersionUtil.getVersionName(context);
    }

    /** The type of the active network, such as WIFI or MOBILE; "" with none. */
    public String getNetworkType() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo gives null without a network, which maps to "" rather than null.
        return info == null ? "" : info.getTypeName();
    }

    public String getSimOperator() {
        // The SIM's MCC and MNC digits as one string; the operator name below is the readable
        // form.
        return telephony().getSimOperator();
    }

    public String getSimOperatorName() {
        return telephony().getSimOperatorName();
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    private TelephonyManager telephony() {
        // Fetched again on each call; the telephony values may need the READ_PHONE_STATE
        // permission that the launcher requests.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
