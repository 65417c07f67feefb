/*
 * Waiting screen that shows a loading dialog and forwards each "download_pro" broadcast to
 * Progress2Handler as message 1 carrying the Intent. The receiver is registered in onCreate and
 * unregistered in onDestroy, so broadcasts are received only in between.
 */
package com.quabetix.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tyzhzxl.wxdkqijian.util.LoadingDialog;

public class Progress2Activity extends Activity {
    ProgressReceiver receiver;
    Handler handler;
    int step = 1;
    LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_runing_man);
        handler = new Progress2Handler(this);
        receiver = new ProgressReceiver();
        this.registerReceiver(receiver, new IntentFilter("download_pro"));
        loadingDialog = new LoadingDialog(this, "正在加载中", R.anim.frame);
        // Being non-cancelable, the dialog is not dismissed by the back key or by a tap outside
        // it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(receiver);
    }

    class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast Intent is passed whole as obj, and what 1 identifies it to
            // Progress2Handler.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = intent;
            handler.sendMessage(msg);
        }
    }
}
