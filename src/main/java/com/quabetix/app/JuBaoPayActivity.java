/*
 * Payment screen that initializes the FWPay SDK, schedules a repeating PayTimeoutTask, and reports
 * its outcome to the caller with result code 10011 and a string extra named "code".
 */
package com.quabetix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.fanwei.jubaosdk.shell.FWPay;

import java.util.Timer;

public class JuBaoPayActivity extends Activity {

    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jubaopay);
        handler = new PayHandler(this);
        FWPay.initialize(this, true);
        Timer timer = new Timer();
        // The first run comes after 2000 ms, then every 500 ms.
        timer.schedule(new PayTimeoutTask(this), 2000, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pay SDK's 8031/8032 pair is forwarded, and its data goes back unchanged under
        // 10011.
        if (requestCode == 8031 && resultCode == 8032) {
            setResult(10011, data);
            finish();
        }
    }

    Button btn_gopay;

    @Override
    public void onBackPressed() {
        // MainActivity treats "0" as success and "1" as failure, so "2" makes it show the cancel
        // toast.
        Intent intent = new Intent().putExtra("code", "2");
        setResult(10011, intent);
        super.onBackPressed();
        finish();
    }
}
