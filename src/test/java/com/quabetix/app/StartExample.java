/*
 * Runs the app's launch path once and records where it ends instead of asserting anything. It
 * points the test base's back end at the version given on the command line, creates
 * LauncherActivity and answers its permission request as granted. It then waits until either an
 * alert dialog is up or the launcher has finished. The screen that remains is printed and drawn
 * into one PNG, with any showing dialog painted centred over it.
 */
package com.quabetix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Starts the app the way a device does: LauncherActivity under Robolectric, the back end stand-in
 * reached through the proxy settings, the user granting the permissions asked for. Prints what
 * the app shows when it settles and writes target/screenshot.png. Not part of the test run:
 * mvn -B test -Dtest=StartExample [-Dversion=2.0 -DversionCode=2]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTest {

    @Test
    public void start() throws Exception {
        // Without the properties the server offers version 1.0, code 1; whether an update dialog
        // then appears depends on how that compares with the app's own version.
        useServer(System.getProperty("version", "1.0"), Integer.getInteger("versionCode", 1));
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        grantPermissions();
        // Robolectric delivers no permission answer on its own, so one is passed in for the
        // permissions the launcher last asked for; the three results assume it asked for three.
        launcher.onRequestPermissionsResult(110, shadowOf(launcher).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // settled: the update dialog shows, or the launcher has opened MainActivity and closed
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || launcher.isFinishing());
        // Robolectric never creates the MainActivity the launcher started, so a fresh one is built
        // to represent the screen the user would see.
        Activity shown = launcher.isFinishing() ? Robolectric.buildActivity(MainActivity.class).setup().get() : launcher;
        System.out.println("activity: " + shown.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Title and message come from the latest alert dialog, which assumes that the showing
            // dialog is an alert.
            System.out.println("dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()
                    + " / " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        View screen = shown.getWindow().getDecorView();
        // The decor view must have been laid out with a non-zero size, since createBitmap rejects
        // a zero width or height.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Centres the dialog's window over the screen: a 1080-wide screen and a 960-wide
            // dialog shift it right by 60 pixels.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The path is relative to the working directory, and the target folder must already exist
        // there or the stream fails to open.
        try (FileOutputStream png = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screenshot: target/screenshot.png");
    }
}
