/*
 * Static fields shared by the screens for the life of the process; nothing here saves them, so a
 * restart brings back "" and false.
 */
package com.tyzhzxl.wxdkqijian.util;

/**
 * State shared between the screens: the client id, the pay channel and whether the device
 * report was accepted.
 */
public class ServiceState {
    public static String clientId = "";
    public static String channel = "";
    public static boolean reported;
}
