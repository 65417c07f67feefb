/*
 * Download progress screen with an animated determinate circle, fed by "download_pro" broadcasts
 * that reach ProgressHandler as message 2. updateProgress and finishProgress post their work
 * through runOnUiThread, so they may be called from any thread; startProgress runs ProgressStarter
 * on a new thread each time it is called. The receiver is registered from onCreate until
 * onDestroy.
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

import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;

public class ProgressActivity extends Activity {
    AnimatedCircleLoadingView loadingView;
    ProgressReceiver receiver;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        handler = new ProgressHandler(this);
        receiver = new ProgressReceiver();
        this.registerReceiver(receiver, new IntentFilter("download_pro"));
        loadingView = (AnimatedCircleLoadingView) findViewById(R.id.circle_loading_view);
        resetLoadingView();
    }

    class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = new Message();
            // what 2 identifies a progress broadcast to ProgressHandler, and obj carries the
            // Intent itself.
            msg.what = 2;
            msg.obj = intent;
            handler.sendMessage(msg);
        }
    }

    private void resetLoadingView() {
        // Determinate mode lets the circle show given percentages instead of an endless spin.
        loadingView.startDeterminate();
    }

    final void startProgress(final int pro) {
        new Thread(new ProgressStarter(this, pro)).start();
    }

    final void updateProgress(int pro) {
        runOnUiThread(new ProgressUpdater(this, pro));
    }

    public void finishProgress() {
        runOnUiThread(new ProgressCloseTask(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate; without it the receiver would stay
        // registered after the activity is gone.
        this.unregisterReceiver(receiver);
    }
}
