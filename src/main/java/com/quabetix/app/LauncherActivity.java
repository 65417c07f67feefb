/*
 * Start-up screen that, when a network is available, makes sure phone-state and storage
 * permissions are held, then starts a background version check and, unless the "report" flag in
 * the "Login" preferences is already true, a report upload on its own thread. On API 23 and above,
 * missing permissions are requested under code 110, and the same steps run from
 * onRequestPermissionsResult once all three are granted; any refusal closes the screen.
 * showUpdateDialog and startUpdate are package-level entry points that show the update prompt and
 * start the update thread.
 */
package com.quabetix.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.tyzhzxl.wxdkqijian.util.VersionUtil;

import model.Settings;

public class LauncherActivity extends Activity {
    private String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission_group.CAMERA,
            Manifest.permission_group.STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission_group.SMS
    };
    Handler handler;
    SharedPreferences sp;
    String sign;
    String timestamp;
    String clientId;

    Settings settings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        handler = new LaunchHandler(this);
        // With no network only a toast is shown; the screen stays open and nothing is started.
        if (VersionUtil.isNetworkAvailable(this)) {
            // Runtime permissions exist only from API 23; below that the work starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int phoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
                int writeStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

                // All three must be granted; if any one is missing, the full set of three goes to
                // the request dialog.
                if (phoneState == PackageManager.PERMISSION_GRANTED && writeStorage == PackageManager.PERMISSION_GRANTED && readStorage == PackageManager.PERMISSION_GRANTED) {
                    checkUpdate();
                    // Mode 0 is MODE_PRIVATE. A missing "report" key reads as false, so a fresh
                    // install uploads the report.
                    sp = getSharedPreferences("Login", 0);
                    boolean r = sp.getBoolean("report", false);
                    if (!r) {
                        uploadReport();
                    }
                } else {
                    // Request code 110 ties the answer to onRequestPermissionsResult, and the
                    // order of these three names fixes grantResults indexes 0, 1 and 2 that are
                    // checked there.
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 110);
                }
            } else {
                checkUpdate();
                sp = getSharedPreferences("Login", 0);
                boolean r = sp.getBoolean("report", false);
                if (!r) {
                    uploadReport();
                }
            }
        } else {
            Toast.makeText(this, "当前无可用网络！", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkUpdate() {
        // Runs LaunchVersionTask on a new thread, off the UI thread.
        new Thread(new LaunchVersionTask(this)).start();
    }

    /**
     * The positive button hands url to ServiceStartListener and the negative one goes to
     * LauncherRetryListener. Being a dialog, this must be called on the UI thread.
     */
    final void showUpdateDialog(final String url) {
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                .setTitle("更新提示")
                .setMessage("检测到新版本是否更新？")
                .setPositiveButton("更新", new ServiceStartListener(this, url))
                .setNegativeButton("稍后更新", new LauncherRetryListener(this))
                .show();
    }

    final void startUpdate() {
        new StartUpdateThread(this).start();
    }

    private void uploadReport() {
        new LaunchReportThread(this).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 110:
                // grantResults is empty when the request is interrupted, which the length check
                // covers; indexes 1 and 2 follow the order of the three requested permissions.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    checkUpdate();
                    sp = getSharedPreferences("Login", 0);
                    boolean r = sp.getBoolean("report", false);
                    if (!r) {
                        uploadReport();
                    }
                } else {
                    // Any refusal ends the launcher, so neither the version check nor the report
                    // starts.
                    finish();
                }
                break;
        }
    }
}
