/*
 * Tests the launcher: with no network it only shows a toast; otherwise it requests three
 * permissions and closes on any denial. Once they are granted it checks the server version and
 * sends the device report once, remembered in the "Login" preferences. A newer server version
 * leads to an update dialog whose buttons either download and install the APK through loadService
 * or open MainActivity. Some tests post answers straight to the launcher's handler to cover
 * refusals and bad replies without the network.
 */
package com.quabetix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;

import com.tyzhzxl.wxdkqijian.util.loadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest extends AppTest {
    /**
     * One grant for each of the three requested permissions.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
            PackageManager.PERMISSION_GRANTED};

    private static LauncherActivity launch() {
        // setup() runs create, start and resume, so the launcher's startup logic has run when this
        // returns.
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    private static boolean report(LauncherActivity launcher) {
        // The flag the launcher sets once the report is accepted.
        return launcher.getSharedPreferences("Login", Context.MODE_PRIVATE).getBoolean("report", false);
    }

    private static void waitForMain(LauncherActivity launcher) throws InterruptedException {
        waitForStarted(MainActivity.class);
        // Opening MainActivity must also finish the launcher.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void withoutNetworkOnlyToasts() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the launcher stops after the toast, before asking for
        // permissions.
        shadowOf(cm).setActiveNetworkInfo(null);
        LauncherActivity launcher = launch();
        assertEquals("当前无可用网络！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launcher).getLastRequestedPermission());
    }

    @Test
    public void asksPermissionsAndClosesOnDenial() {
        LauncherActivity launcher = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        // The request code is 110, and the permission order is fixed: phone state, then write and
        // read external storage.
        assertEquals(110, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // One denial among the three is enough to close the launcher; no service is started.
        launcher.onRequestPermissionsResult(110, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedService());
    }

    @Test
    public void grantedLauncherChecksSameVersionAndReportsOnce() throws Exception {
        LauncherActivity launcher = launch();
        grantPermissions();
        // The shadow grants come first, so the permission checks that follow the callback also
        // pass.
        launcher.onRequestPermissionsResult(110, shadowOf(launcher).getLastRequestedPermission().requestedPermissions, GRANTED);
        waitForMain(launcher);
        // The report goes out on another thread, so the flag is waited for.
        waitFor(() -> report(launcher));
        assertEquals(1, server.reports.size());
        // The report carries the device's Build.MODEL under the key "MODEL".
        assertEquals(android.os.Build.MODEL, server.reports.get(0).get("MODEL"));

        LauncherActivity again = launch();
        waitForMain(again);
        // The pause gives a late second report time to arrive before the count is checked again.
        Thread.sleep(300);
        assertEquals(1, server.reports.size());
    }

    @Test
    public void reportFlagStaysUnsetWhenRefused() {
        LauncherActivity launcher = launch();
        // Message 2 carries a refusal with result_code 101; the flag must stay false so a later
        // launch reports again.
        Message.obtain(launcher.handler, 2, "{\"result_code\":\"101\",\"result_desc\":\"签名错误\"}").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(report(launcher));
    }

    @Test
    public void serverErrorAndBadAnswerOpenMain() throws Exception {
        // An error code and an empty answer both fall back to opening MainActivity, so a broken
        // server doesn't block the app.
        for (String answer : new String[]{"{\"result_code\":\"500\",\"result_desc\":\"error\"}", ""}) {
            LauncherActivity launcher = launch();
            Message.obtain(launcher.handler, 1, answer).sendToTarget();
            waitForMain(launcher);
        }
    }

    /** Launches against a server that offers version 2.0 and returns the update dialog. */
    private AlertDialog updateDialog() throws Exception {
        // A server one version ahead makes the launcher show its update prompt.
        useServer("2.0", 2);
        grantPermissions();
        launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void newerVersionDownloadsAndOpensInstaller() throws Exception {
        // The positive button starts loadService; the test then drives that service by hand, since
        // Robolectric doesn't run started services by itself.
        updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(loadService.class.getName(), service.getComponent().getClassName());
        // Runs onStartCommand with start id 1, which is the id stopSelf must use.
        loadService load = Robolectric.buildService(loadService.class, service).create().startCommand(0, 1).get();
        Intent install = waitForStarted(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent points at the downloaded file, whose content is the body the server
        // serves for version 2.0, code 2.
        assertEquals("update 2.0 (2)", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
        // The download thread calls stopSelf after the installer is opened, so this is waited for.
        waitFor(() -> shadowOf(load).isStoppedBySelf());
    }

    @Test
    public void laterUpdateOpensMain() throws Exception {
        // The negative button skips the update and opens MainActivity.
        updateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitForStarted(MainActivity.class);
    }
}
