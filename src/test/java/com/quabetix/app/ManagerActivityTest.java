/*
 * Drives the clone manager screen the way a user reaches it, from MainActivity's button, and
 * checks its list against the records DbUtil holds and the files and packages set up before each
 * test. Each test opens a fresh ManagerActivity through open and reads rows straight from the
 * list's adapter. It clicks the row buttons and answers any confirm dialog through confirm and
 * press, which run the main looper so that posted work is done before the checks. Uninstall
 * results are fed back with receiveResult, and what happens next depends on whether the clone's
 * package is still installed.
 */
package com.quabetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tyzhzxl.wxdkqijian.util.DbUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ManagerActivityTest extends AppTest {
    /**
     * Row 2's file, kept so that tests can delete it or check that an uninstall removed it.
     */
    private File clone2;

    /** Two stored clones: 1 installed, 2 not installed with its file kept. */
    @Before
    public void twoClones() throws Exception {
        DbUtil.addRecord(1);
        DbUtil.addRecord(1);
        installLaunchable("com.tyzhzxl.wxdkqijian1");
        // Row 2's install button must hand the installer exactly this path, and deleting the file
        // beforehand is what brings up the missing-file dialog.
        clone2 = new File(Environment.getExternalStorageDirectory(), ".com.dkqjb.quabetix/data/files/base2.db");
        // createNewFile returns false when the file already exists, so setup fails rather than run
        // on a leftover file.
        assertTrue(clone2.createNewFile());
    }

    /**
     * ManagerActivity is started from MainActivity's button and built with that very intent, so it
     * gets the same extras it would on a device, including the title checked here; if the click
     * started nothing, reading the intent fails with a NullPointerException.
     */
    private static ManagerActivity open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.apply_manager).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("应用管理", intent.getStringExtra("title"));
        return Robolectric.buildActivity(ManagerActivity.class, intent).setup().get();
    }

    /**
     * Asks the adapter for a fresh view with no recycled one, so each call reflects the adapter's
     * current data and does not depend on the ListView having laid out any children.
     */
    private static View row(ManagerActivity manager, int position) {
        ListView list = manager.findViewById(R.id.lv_applyManager);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Tells which mipmap a row shows by the resource id its drawable was created from, as
     * Robolectric's shadow records it.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_list_install)).getDrawable()).getCreatedFromResId();
    }

    private static int rows(ManagerActivity manager) {
        return ((ListView) manager.findViewById(R.id.lv_applyManager)).getAdapter().getCount();
    }

    /**
     * Runs the main looper first so that a dialog posted by the click is shown, then fails unless
     * the latest alert dialog carries this message.
     */
    private static AlertDialog confirm(String message) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /**
     * Idles the looper after the click so that whatever the button's handler posts, such as a list
     * refresh, is done before the test checks it.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsClonesAndOpensOrInstallsThem() throws Exception {
        ManagerActivity manager = open();
        assertEquals(2, rows(manager));
        View installed = row(manager, 0);
        assertEquals("微信1", ((TextView) installed.findViewById(R.id.tv_list_title)).getText().toString());
        // The time shown is the third piece of the stored record when it is split at both dots and
        // commas.
        assertEquals(DbUtil.getRecord().split("[.,]")[2], ((TextView) installed.findViewById(R.id.tv_list_time)).getText().toString());
        assertEquals(R.mipmap.manager_open, icon(installed));
        // Row 0's package was installed in setup, so its button launches that package instead of
        // installing it.
        installed.findViewById(R.id.iv_list_install).performClick();
        assertEquals("com.tyzhzxl.wxdkqijian1", shadowOf(manager).getNextStartedActivity().getPackage());

        View notInstalled = row(manager, 1);
        assertEquals(R.mipmap.manager_install, icon(notInstalled));
        // Row 2's package is not installed, so the same button hands the clone's file to the
        // installer as a file URI.
        notInstalled.findViewById(R.id.iv_list_install).performClick();
        Intent install = shadowOf(manager).getNextStartedActivity();
        assertEquals("file://" + clone2.getAbsolutePath(), install.getDataString());

        manager.findViewById(R.id.btn_top).performClick();
        assertTrue(manager.isFinishing());
    }

    @Test
    public void missingFileDialogRemovesTheRecord() throws Exception {
        // With the file gone before the screen opens, row 2 is still listed, and its install
        // button asks to remove the record instead.
        assertTrue(clone2.delete());
        ManagerActivity manager = open();
        row(manager, 1).findViewById(R.id.iv_list_install).performClick();
        press(confirm("此秘书已经不存在!请重新制作!"), AlertDialog.BUTTON_POSITIVE);
        // Confirming removes the record from both the list and DbUtil, leaving only clone 1, whose
        // record begins with 1 before the first dot.
        assertEquals(1, rows(manager));
        assertEquals(1, DbUtil.getCount());
        assertEquals("1", DbUtil.getRecord().split("[.]")[0]);
    }

    @Test
    public void uninstallDropsRecordAndFileOnceThePackageIsGone() throws Exception {
        ManagerActivity manager = open();
        row(manager, 1).findViewById(R.id.iv_list_uninstall).performClick();
        press(confirm("是否确定删除？"), AlertDialog.BUTTON_POSITIVE);
        // The uninstall request carries the clone's number as its request code: row 1 is clone 2,
        // so the package ends in 2 and the code is 2.
        ShadowActivity.IntentForResult uninstall = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals("package:com.tyzhzxl.wxdkqijian2", uninstall.intent.getDataString());
        assertEquals(2, uninstall.requestCode);
        // Both uninstall tests pass result code 0, so the outcome rests on whether the package is
        // still installed: clone 2's package never was, so its file and record go and the list
        // drops to one row.
        shadowOf(manager).receiveResult(uninstall.intent, 0, null);
        assertFalse(clone2.exists());
        assertEquals(1, DbUtil.getCount());
        assertEquals(1, rows(manager));
    }

    @Test
    public void uninstallLeavesAllWhileThePackageStaysOrOnCancel() throws Exception {
        ManagerActivity manager = open();
        String record = DbUtil.getRecord();
        row(manager, 0).findViewById(R.id.iv_list_uninstall).performClick();
        // Cancelling starts no uninstall at all.
        press(confirm("是否确定删除？"), AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(manager).getNextStartedActivityForResult());

        row(manager, 0).findViewById(R.id.iv_list_uninstall).performClick();
        press(confirm("是否确定删除？"), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult uninstall = shadowOf(manager).getNextStartedActivityForResult();
        // Row 0 is clone 1, so the request code is 1.
        assertEquals(1, uninstall.requestCode);
        // Clone 1's package stays installed after the result, so its record is left as it was and
        // both rows stay.
        shadowOf(manager).receiveResult(uninstall.intent, 0, null);
        assertEquals(record, DbUtil.getRecord());
        assertEquals(2, rows(manager));
    }
}
