/*
 * Checks the help and about pages that MainActivity opens, the guard that blocks its entries while
 * a clone is being made, the loading screen driven by download broadcasts, and SdkBridge's calls
 * to the back end that the test base serves. Pages are reached by clicking MainActivity's entry
 * and building WebviewActivity from the intent that click started, so the title and URL travel the
 * same route as in the app. Broadcast delivery is posted to the main looper, so the looper is
 * idled before each check that depends on it.
 */
package com.quabetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tyzhzxl.wxdkqijian.util.SignUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import bridge.SdkBridge;

@RunWith(RobolectricTestRunner.class)
public class PagesTest extends AppTest {

    /**
     * getNextStartedActivity consumes the intent it returns, so each call builds only the page its
     * own click opened.
     */
    private static WebviewActivity page(MainActivity main, int entry) {
        main.findViewById(entry).performClick();
        return Robolectric.buildActivity(WebviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * A page counts as shown when its title text, the URL its WebView last loaded and the
     * JavaScript setting all match; only the URL is recorded, so no page content is checked.
     */
    private static void assertShows(WebviewActivity page, String title, String url) {
        assertEquals(title, ((TextView) page.findViewById(R.id.top_title)).getText().toString());
        WebView web = page.findViewById(R.id.web_info);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void helpAndAboutPagesLoadTheirUrlAndFollowProgress() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebviewActivity help = page(main, R.id.apply_problem);
        assertShows(help, "常见问题", "http://help.example/quabetix/h5/Help2.aspx");
        assertShows(page(main, R.id.apply_about), "关于我们", "http://help.example/quabetix/h5/AboutUs.aspx?pid=11&v=1.0");

        WebView web = help.findViewById(R.id.web_info);
        // The chrome client comes from the WebView's shadow, so it is the one the activity set;
        // progress below 100 shows the bar at that value, and 100 hides it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
        assertEquals(View.VISIBLE, help.problem_bar.getVisibility());
        assertEquals(50, help.problem_bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, help.problem_bar.getVisibility());
        help.findViewById(R.id.btn_top).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void pagesAreRefusedWhileACloneIsMade() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ready is read on each entry click; with it false, each of the three entries shows the
        // wait toast and starts nothing.
        main.ready = false;
        for (int entry : new int[]{R.id.apply_problem, R.id.apply_about, R.id.apply_manager}) {
            main.findViewById(entry).performClick();
            assertEquals("请等待当前分身制作完成", ShadowToast.getTextOfLatestToast());
            // A null here means this click started nothing, since earlier intents are consumed as
            // they are read.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void loadingScreenFollowsDownloadBroadcasts() {
        Progress2Activity loading = Robolectric.buildActivity(Progress2Activity.class).setup().get();
        assertTrue(loading.loadingDialog.isShowing());
        // The loading dialog cannot be cancelled by the user.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        ViewGroup content = loading.loadingDialog.findViewById(android.R.id.content);
        // Reaches the frame animation as the first child of the dialog's first content view, so a
        // change in the dialog's layout breaks this lookup.
        ImageView frames = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(((AnimationDrawable) frames.getDrawable()).isRunning());

        // The broadcast reaches the activity's receiver only once the main looper is idled; at 50
        // the screen stays open.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("download_pro").putExtra("pro", 50));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isFinishing());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("download_pro").putExtra("pro", 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.loadingDialog.isShowing());
        assertTrue(loading.isFinishing());
        // At 100 the dialog is dismissed and the activity finishes with result code 100.
        assertEquals(100, shadowOf(loading).getResultCode());
    }

    @Test
    public void sdkBridgeCarriesTheChannelToTheBackEnd() throws Exception {
        String timestamp = SignUtil.timestamp();
        // The server answers 101 unless timestamp and client_id are present and sign equals
        // SignUtil.sign of signKey followed by that timestamp, so both requests reuse this one
        // valid set.
        String params = "timestamp=" + timestamp + "&sign=" + SignUtil.sign(SignUtil.signKey + timestamp) + "&client_id=c1";
        assertEquals("default", SdkBridge.getChannel(RuntimeEnvironment.getApplication()));
        String answer = SdkBridge.request("ClientReport", params, RuntimeEnvironment.getApplication());
        assertEquals("000", new JSONObject(answer).getString("result_code"));
        // The channel appears in the form the server stored, although the test sent none, so the
        // bridge adds it to the report.
        assertEquals("default", server.reports.get(0).get("channel"));

        AtomicReference<String> async = new AtomicReference<>();
        // The answer arrives later through the callback, so it is kept in an AtomicReference and
        // waitFor polls until it is set.
        SdkBridge.requestAsync("Order", params, RuntimeEnvironment.getApplication(), async::set);
        waitFor(() -> async.get() != null);
        assertEquals("000", new JSONObject(async.get()).getString("result_code"));
    }
}
