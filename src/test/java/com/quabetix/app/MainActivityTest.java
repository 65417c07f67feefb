/*
 * Tests how MainActivity makes clones. The first clone is free and builds right away, while later
 * ones go through a payment screen first. A build shows ProgressActivity under request code 100
 * and, once it ends with result 100, writes a record and opens the installer. The tests also cover
 * the cap of 20 clones, error answers and failed downloads, which must all make the activity ready
 * again. Last come the JuBao payment screen on its own and DbUtil's counting and write failure.
 */
package com.quabetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;

import com.fanwei.jubaosdk.shell.FWPay;
import com.tyzhzxl.wxdkqijian.pay.PayActivity;
import com.tyzhzxl.wxdkqijian.util.DbUtil;
import com.tyzhzxl.wxdkqijian.util.SignUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    private static MainActivity main() {
        // setup() runs the whole create, start and resume sequence.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    /** Waits for the activity that main starts for the request code, and runs it to its answer. */
    private static Intent answerOf(MainActivity main, int requestCode, Class<? extends Activity> screen) throws Exception {
        // Peeking leaves the started intent queued; getNext then takes it off.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The screen runs with exactly the intent main sent, and its result intent is returned for
        // the test to feed back.
        Activity activity = Robolectric.buildActivity(screen, started.intent).setup().get();
        return shadowOf(activity).getResultIntent();
    }

    /** Runs the progress screen the build opens to its end and hands its result back. */
    private static void finishBuild(MainActivity main) throws Exception {
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The build's progress screen always uses request code 100.
        assertEquals(100, started.requestCode);
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, started.intent).setup().get();
        waitFor(progress::isFinishing);
        // The final percentage is exposed as the loading view's content description.
        assertEquals("100%", progress.loadingView.getContentDescription());
        assertEquals(100, shadowOf(progress).getResultCode());
        // Hands the answer 100 back as main would receive it; idling lets main act on it.
        shadowOf(main).receiveResult(started.intent, 100, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstCloneIsFreeAndOpensItsInstaller() throws Exception {
        MainActivity main = main();
        // No records yet, so the first clone needs no payment.
        main.findViewById(R.id.item_make).performClick();
        assertEquals("开始制作,请耐心等候", ShadowToast.getTextOfLatestToast());
        finishBuild(main);

        String base = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.com.dkqjb.quabetix/data/files/";
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer is opened on base1.db in the hidden store folder; the 1 is the new clone's
        // kind.
        assertEquals("file://" + base + "base1.db", install.getDataString());
        String apk = read(base + "base1.db");
        // The built package name carries the kind as a suffix.
        assertTrue(apk.startsWith("package=com.tyzhzxl.wxdkqijian1\n"));
        // The file at wxDataPath holds the MD5 of the built file's text.
        assertEquals(SignUtil.sign(apk), read(main.wxDataPath));
        // The new record has kind 1 and index 1, followed by the time.
        assertTrue(DbUtil.getRecord().startsWith("1.1."));
        assertTrue(main.ready);
    }

    /**
     * One record exists, so the next clone must be paid. With Alipay installed, main goes straight
     * to PayActivity under request code 10010.
     */
    @Test
    public void furtherCloneWithAlipayPaysThenBuildsWithTheOrder() throws Exception {
        DbUtil.addRecord(1);
        installLaunchable("com.eg.android.AlipayGphone");
        MainActivity main = main();
        main.findViewById(R.id.item_make).performClick();
        Intent unpaid = answerOf(main, 10010, PayActivity.class);
        // An unpaid answer carries succeed 2; main stays busy until that answer is fed back, then
        // becomes ready.
        assertEquals(2, unpaid.getIntExtra("succeed", 0));
        assertFalse(main.ready);
        shadowOf(main).receiveResult(new Intent(main, PayActivity.class), Activity.RESULT_OK, unpaid);
        assertTrue(main.ready);

        PayActivity.setPaid(true);
        main.findViewById(R.id.item_make).performClick();
        Intent paid = answerOf(main, 10010, PayActivity.class);
        // Once paid, the answer echoes the order number main is waiting for, and only then does
        // the build start.
        assertEquals(main.pendingOrderNo, paid.getStringExtra("order_no"));
        shadowOf(main).receiveResult(new Intent(main, PayActivity.class), Activity.RESULT_OK, paid);
        finishBuild(main);
        assertEquals(2, DbUtil.getCount());
        // The second clone gets kind 2, so its file is base2.db.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("/base2.db"));
    }

    /**
     * Without Alipay installed, a click on make shows a choice dialog, which must close once a way
     * is picked.
     */
    private static void choosePayWay(MainActivity main, int way) {
        main.findViewById(R.id.item_make).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(way).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payDialogChoosesAlipayOrJuBao() throws Exception {
        DbUtil.addRecord(1);
        MainActivity main = main();
        choosePayWay(main, R.id.pay_way_ali);
        answerOf(main, 10010, PayActivity.class);
        // The Alipay answer isn't fed back here, so ready is set by hand before the second click.
        main.ready = true;

        choosePayWay(main, R.id.pay_way_wx);
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult jubao = shadowOf(main).getNextStartedActivityForResult();
        // The other way starts JuBaoPayActivity under request code 10011 with main's pending order
        // number.
        assertEquals(10011, jubao.requestCode);
        assertEquals(main.pendingOrderNo, jubao.intent.getStringExtra("order_no"));

        // Code "1" is a failure and code "2" a cancel; both only show a toast and make main ready
        // again.
        shadowOf(main).receiveResult(jubao.intent, 10011, new Intent().putExtra("code", "1"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(main.ready);
        main.ready = false;
        shadowOf(main).receiveResult(jubao.intent, 10011, new Intent().putExtra("code", "2"));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(main.ready);
        // Code "0" is success and starts the build.
        shadowOf(main).receiveResult(jubao.intent, 10011, new Intent().putExtra("code", "0"));
        finishBuild(main);
        assertEquals(2, DbUtil.getCount());
    }

    @Test
    public void capOfTwentyClones() {
        // 19 records: the 20th clone is still allowed, so the pay dialog opens.
        for (int i = 0; i < 19; i++) {
            DbUtil.addRecord(1);
        }
        MainActivity main = main();
        main.findViewById(R.id.item_make).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        DbUtil.addRecord(1);
        main.findViewById(R.id.item_make).performClick();
        // With 20 records, a toast reports the cap and no new dialog opens; the latest dialog is
        // still the one dismissed above.
        assertEquals("已达到分身最大支持数:20", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverErrorsAndBadAnswersMakeReadyAgain() {
        MainActivity main = main();
        // Messages 3 and 111 both show the server's result_desc on an error code and a generic
        // text on an unreadable answer.
        for (int what : new int[]{3, 111}) {
            main.ready = false;
            Message.obtain(main.handler, what, "{\"result_code\":\"103\",\"result_desc\":\"订单不存在\"}").sendToTarget();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
            assertTrue(main.ready);
            main.ready = false;
            Message.obtain(main.handler, what, "").sendToTarget();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("未知错误!", ShadowToast.getTextOfLatestToast());
            assertTrue(main.ready);
        }
    }

    @Test
    public void failedDownloadsEndTheBuildWithoutARecord() throws Exception {
        MainActivity main = main();
        main.ready = false;
        // A failed download ends the build with a toast and makes main ready again.
        main.downloadMd5File("http://service.example/quabetix/files/none.md5");
        waitFor(() -> main.ready);
        assertEquals("下载失败!", ShadowToast.getTextOfLatestToast());

        main.ready = false;
        main.apkUrl = "http://service.example/quabetix/files/none.apk";
        // Message 10087 downloads the APK from apkUrl; the test points it at a missing file.
        main.handler.sendEmptyMessage(10087);
        waitFor(() -> main.ready);
        assertEquals("下载失败!", ShadowToast.getTextOfLatestToast());
        // the progress screen, closed without its answer 100
        ShadowActivity.IntentForResult progress = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100, progress.requestCode);
        // The progress screen closes without its answer 100, so no record may be written.
        shadowOf(main).receiveResult(progress.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, DbUtil.getCount());
        assertTrue(main.ready);
    }

    @Test
    public void jubaoScreenPaysAfterTwoSecondsAndForwardsTheAnswer() throws Exception {
        // Opened with order number DKQ1; after its delay it starts FWPay under request code 8031.
        JuBaoPayActivity pay = Robolectric.buildActivity(JuBaoPayActivity.class,
                new Intent().putExtra("order_no", "DKQ1")).setup().get();
        waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(8031, started.requestCode);
        // The pay id is "DK" followed by the order number.
        assertEquals("DKDKQ1", started.intent.getStringExtra("pay_id"));
        FWPay fwPay = Robolectric.buildActivity(FWPay.class, started.intent).setup().get();
        assertEquals(8032, shadowOf(fwPay).getResultCode());
        // FWPay's answer 8032 is forwarded to main with result code 10011 and code "1".
        shadowOf(pay).receiveResult(started.intent, 8032, shadowOf(fwPay).getResultIntent());
        assertTrue(pay.isFinishing());
        assertEquals(10011, shadowOf(pay).getResultCode());
        assertEquals("1", shadowOf(pay).getResultIntent().getStringExtra("code"));

        JuBaoPayActivity back = Robolectric.buildActivity(JuBaoPayActivity.class).setup().get();
        // Going back without paying answers 10011 with code "2", the cancel code.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(10011, shadowOf(back).getResultCode());
        assertEquals("2", shadowOf(back).getResultIntent().getStringExtra("code"));
    }

    @Test
    public void dbUtilCountsRecordsAndFailsWhenStoreCannotBeWritten() throws Exception {
        // An empty store has no highest kind, so the first record gets kind 1.
        assertEquals(0, DbUtil.getLastIndex());
        assertTrue(DbUtil.addRecord(1));
        assertTrue(DbUtil.addRecord(1));
        assertEquals(2, DbUtil.getCount());
        assertEquals(2, DbUtil.getLastIndex());
        // Each entry is kind.index.HH:mm, joined by one comma.
        assertTrue(DbUtil.getRecord().matches("1\\.1\\.\\d\\d:\\d\\d,2\\.1\\.\\d\\d:\\d\\d"));

        File files = new File(Environment.getExternalStorageDirectory(), ".com.dkqjb.quabetix/data/files");
        for (File f : files.listFiles()) {
            f.delete();
        }
        // a plain file where the folder should be: the store can't be written, not even by root
        assertTrue(files.delete() && files.createNewFile());
        // With a file in the folder's place, mkdirs can't make the folder and opening the store
        // throws. save catches the exception and addRecord returns false.
        assertFalse(DbUtil.addRecord(1));
    }
}
