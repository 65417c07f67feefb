package com.tyzhzxl.wxdkqijian.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Alipay payment screen (billing, can't be had). It answers "succeed" 2
 * (unpaid), or 1 with the "order_no" it was given only after a test's own setPaid(true).
 */
public class PayActivity extends Activity {
    private static boolean paid;

    /** For tests only: whether the next payments succeed. */
    public static void setPaid(boolean succeed) {
        paid = succeed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent().putExtra("succeed", paid ? 1 : 2);
        if (paid) {
            answer.putExtra("order_no", getIntent().getStringExtra("order_no"));
        }
        setResult(RESULT_OK, answer);
        finish();
    }
}
