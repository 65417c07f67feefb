package com.fanwei.jubaosdk.shell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the FWPay billing SDK, which can't be had. pay opens this screen for request 8031;
 * it answers result 8032 with "code" "1" (unpaid), or "0" only after a test's own setPaid(true).
 */
public class FWPay extends Activity {
    private static boolean initialized;
    private static boolean paid;

    /** For tests only: whether the next payments succeed. */
    public static void setPaid(boolean succeed) {
        paid = succeed;
    }

    public static void initialize(Activity activity, boolean debug) {
        initialized = true;
    }

    public static void pay(Activity activity, PayOrder order) {
        if (!initialized) {
            throw new IllegalStateException("FWPay.initialize was not called");
        }
        activity.startActivityForResult(new Intent(activity, FWPay.class)
                .putExtra("pay_id", order.payId).putExtra("amount", order.amount), 8031);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(8032, new Intent().putExtra("code", paid ? "0" : "1"));
        finish();
    }
}
