/*
 * Base for the Robolectric tests. Before each test it gives the emulated device an ANDROID_ID and
 * starts a BackendServer for version 1.0, code 1, reached through the proxy settings. After each
 * test it stops the server and clears the paid flags of FWPay and PayActivity, so a payment can't
 * leak into the next test. Helpers grant runtime permissions, register a launchable package, and
 * wait on the main looper for started activities or other conditions.
 */
package com.quabetix.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.BackendServer;

import com.fanwei.jubaosdk.shell.FWPay;
import com.tyzhzxl.wxdkqijian.pay.PayActivity;

/** Runs each test against the back end stand-in, reached through the proxy settings. */
abstract class AppTest {
    BackendServer server;

    @Before
    public void startServer() throws IOException {
        // the device's part: every device has an ANDROID_ID, the emulated one gets it here
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7d21b846");
        // By default the server offers the same version the app has, so no update dialog appears.
        useServer("1.0", 1);
    }

    @After
    public void stopServer() {
        server.stop();
        FWPay.setPaid(false);
        PayActivity.setPaid(false);
    }

    final void useServer(String versionName, int versionCode) throws IOException {
        // Stops the old server first, so only one answers through the proxy.
        if (server != null) {
            server.stop();
        }
        server = new BackendServer(versionName, versionCode);
        server.useAsProxy();
    }

    static void grantPermissions() {
        // The same three permissions LauncherActivity asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Installs a package that has a launch intent. */
    static void installLaunchable(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Installing the package alone isn't enough: the launcher resolve info added next is what
        // lets a launch-intent query for pkg find pkg.Main.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    /** Waits for an activity started with an intent that matches, dropping the others. */
    static Intent waitForStarted(Predicate<Intent> match) throws InterruptedException {
        // A one-element array, because the lambda can't assign a local variable.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so non-matching intents are
            // dropped for good and later waits won't see them.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (match.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        // waitFor returns only once a match was stored, and otherwise fails the test, so this is
        // never null.
        return found[0];
    }

    static Intent waitForStarted(Class<?> activity) throws InterruptedException {
        // Implicit intents have no component and never match.
        return waitForStarted(i -> i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName()));
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Fails the test once 15 seconds have passed without the condition.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs tasks that background threads posted to the main looper; the sleep gives those
            // threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
