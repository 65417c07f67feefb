/*
 * Turns the version JSON into a Settings object: version_name becomes the name, version_code the
 * tag and the APK link the url. A missing key makes getString throw JSONException, which the
 * caller must handle.
 */
package com.tyzhzxl.wxdkqijian.util;

import org.json.JSONException;
import org.json.JSONObject;

import model.Settings;

/**
 * Reads the answer of version.aspx: the server's version name, version code and the download url
 * of its APK, kept as the name, tag and url of a Settings.
 */
public class VersionInfo {

    public static Settings parse(String json) throws JSONException {
        JSONObject version = new JSONObject(json);
        Settings settings = new Settings();
        settings.setName(version.getString("version_name"));
        settings.setTag(version.getString("version_code"));
        settings.setUrl(version.getString("url"));
        return settings;
    }
}
