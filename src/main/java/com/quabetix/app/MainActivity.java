/*
 * Home screen for making app clones. Tapping the make item checks the network and the clone count
 * from DbUtil, then either starts the first clone directly, starts an order thread, or lets the
 * user pick a payment way in a dialog. The ready flag gates the make, help, manager and about
 * actions while a clone is being made. Payment, progress and order screens return through request
 * codes 100, 120, 10010 and 10011. Background threads and listeners report back through
 * MainHandler, and this class itself posts messages 2, 2581 and 2582 to it.
 */
package com.quabetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tyzhzxl.wxdkqijian.util.DbUtil;
import com.tyzhzxl.wxdkqijian.util.ServiceState;
import com.tyzhzxl.wxdkqijian.util.SignUtil;
import com.tyzhzxl.wxdkqijian.util.TitleBarUtil;
import com.tyzhzxl.wxdkqijian.util.VersionUtil;

import java.util.Timer;

public class MainActivity extends Activity implements View.OnClickListener {
    LinearLayout problemLayout, managerLayout, aboutLayout;
    TextView makeView;
    /**
     * While false, each of the four actions only shows a wait toast. onActivityResult sets it back
     * to true when a flow ends without a make.
     */
    boolean ready = true;
    String timestamp = "", sign = "", appName = "", appPackage = "";
    String clientId = "";
    String userId = "110";
    String subject = "";
    /**
     * The default payment way; makeClone resets it to 1 when the checked package has a launch
     * intent.
     */
    int payWay = 1;
    String apkUrl = "";
    /**
     * The number the next clone would get, set in makeClone as the existing record count plus one.
     */
    int appCount;
    int startIndex = 1;
    /**
     * The same product id that the about URL carries as pid=11.
     */
    int pid = 11;
    Handler handler;
    Timer timer;
    /**
     * These paths sit in a hidden folder under external storage and are built once, when the
     * activity object is constructed.
     */
    String wxDataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.com.dkqjb.quabetix/data/files/com.tencent.mm/base.ks";
    String qqDataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.com.dkqjb.quabetix/data/files/com.tencent.mobileqq/base.ks";
    String dbPath = "";
    double contentLength = 0;

    int progressStep;
    /**
     * The order number passed to startMake when the pay screen returns code "0".
     */
    String pendingOrderNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the screen from sleeping while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler = new MainHandler(this);
        bindViews();
    }

    private void bindViews() {
        problemLayout = (LinearLayout) findViewById(R.id.apply_problem);
        problemLayout.setOnClickListener(this);
        managerLayout = (LinearLayout) findViewById(R.id.apply_manager);
        managerLayout.setOnClickListener(this);
        aboutLayout = (LinearLayout) findViewById(R.id.apply_about);
        aboutLayout.setOnClickListener(this);

        makeView = (TextView) findViewById(R.id.item_make);
        makeView.setOnClickListener(this);
        View top = View.inflate(this, R.layout.activity_top, null);
        TitleBarUtil.setup(this, top, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_make:
                // A fresh client id is taken on every tap, even when the network check then fails.
                clientId = SignUtil.clientId(this);
                if (VersionUtil.isNetworkAvailable(this)) {
                    makeClone();
                } else {
                    Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.apply_problem:
                if (ready) {
                    startActivity(new Intent().setClass(MainActivity.this, WebviewActivity.class).putExtra("url", "http://help.example/quabetix/h5/Help2.aspx")
                            .putExtra("title", "常见问题"));
                } else {
                    Toast.makeText(this, "请等待当前分身制作完成", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.apply_manager:
                if (ready) {
                    // DbUtil.getRecord may return null; the manager then gets an empty string,
                    // which its parser treats as no clones.
                    String record = DbUtil.getRecord();
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, ManagerActivity.class);
                    intent.putExtra("record", record == null ? "" : record);
                    intent.putExtra("title", "应用管理");
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "请等待当前分身制作完成", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.apply_about:
                if (ready) {
                    // The about URL carries pid 11 and the current version name as query
                    // parameters.
                    startActivity(new Intent().setClass(MainActivity.this, WebviewActivity.class)
                            .putExtra("url", "http://help.example/quabetix/h5/AboutUs.aspx?pid=11&v=" + VersionUtil.getVersionName(this))
                            .putExtra("title", "关于我们"));
                } else {
                    Toast.makeText(this, "请等待当前分身制作完成", Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    final void makeClone() {
        if (ready) {
            // The count is the next clone number. With 0 existing records it is 1, which is free
            // and goes straight to startMake with an empty order; 1 to 19 records give 2 to 20,
            // which need an order or payment; 20 records give 21, which is refused.
            appCount = DbUtil.getCount() + 1;
            if (appCount > 1) {
                if (appCount > 20) {
                    Toast.makeText(this, "已达到分身最大支持数:20", Toast.LENGTH_LONG).show();
                } else {
                    // If the checked package has a launch intent, the order thread starts at once
                    // with payWay reset to 1. Otherwise the user picks a payment way in the
                    // dialog.
                    if (isAlipayInstalled()) {
                        payWay = 1;
                        startMakeThread();
                    } else {
                        showPayDialog();
                    }
                }
            } else {
                startMake("");
            }
        } else {
            Toast.makeText(this, "请等待当前分身制作完成", Toast.LENGTH_LONG).show();
        }
    }

    private void showWifiWarning() {
        new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_HOLO_DARK)
                .setTitle("提示")
                .setMessage("制作分身的过程可能会消耗一点流量，建议在WIFI网络下制作，是否继续制作？")
                .setPositiveButton("继续制作", new MainStartListener(this))
                .setNegativeButton("不制作", new MainCancelListener(this))
                .show();
    }

    private boolean isAlipayInstalled() {
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity, so this really checks whether the package can be launched.
        Intent launch = getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
        if (launch == null) {
            return false;
        }
        return true;
    }

    final void startMakeThread() {
        new OrderThread(this).start();
    }

    /*
    * 弹出的支付方式选择界面
    * */
    private void showPayDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.pay_dialog, null);
        // The wx button gets PayDismissListener and the ali button gets PayTypeListener; both
        // receive this dialog.
        view.findViewById(R.id.pay_way_wx).setOnClickListener(new PayDismissListener(this, dialog));
        view.findViewById(R.id.pay_way_ali).setOnClickListener(new PayTypeListener(this, dialog));
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is sized to 60% of the screen height and 90% of its width; for example, a
        // 1920x1080 display gives 1152 by 972 pixels.
        params.height = (int) (display.getHeight() * 0.6);
        params.width = (int) (display.getWidth() * 0.9);
        window.setAttributes(params);
        dialog.show();
    }

    /*
    * 开始制作分身
    * */
    private void startMake(String order) {
        // The network is checked again here because startMake is also reached from
        // onActivityResult after payment.
        if (VersionUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, "开始制作,请耐心等候", Toast.LENGTH_LONG).show();
            // The order is empty for the free first clone and holds an order number after payment.
            new Thread(new AppMakeThread(this, order)).start();
        } else {
            Toast.makeText(this, "当前无可用网络！", Toast.LENGTH_LONG).show();
        }
    }

    public void downloadMd5File(String url) {
        new DownloadApkThread(this, url).start();
    }

    public void downloadApk(String url) {
        // 2581 is queued before the thread starts, so MainHandler handles it before any message
        // this thread later sends to the same handler.
        handler.sendEmptyMessage(2581);
        new DownloadProgressThread(this, url).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Case 120 proceeds only when the result code is also 120. It refreshes the client id and
        // sets channel "105" on ServiceState before starting the order thread.
        switch (requestCode) {
            case 100:
                // 2582 is sent for every result of request 100, before the result code is looked
                // at.
                handler.sendEmptyMessage(2582);
                // the progress screen answers 100 once the download is done; closed otherwise
                // (back, or a failed download) it adds no record
                if (resultCode == 100) {
                    handler.sendEmptyMessage(2);
                } else {
                    ready = true;
                }
                break;
            case 120:
                if (resultCode == 120) {
                    ServiceState.clientId = SignUtil.clientId(this);
                    ServiceState.channel = "105";
                    startMakeThread();
                }
                break;
            case 10010:
                // Requests 10010 and 10011 read data directly, so the returning screen must set a
                // result Intent. succeed 1 makes the clone with the returned order_no, 2 and 3
                // only re-enable the actions, and a missing extra reads as 0 and changes nothing.
                switch (data.getIntExtra("succeed", 0)) {
                    case 1:
                        startMake(data.getStringExtra("order_no"));
                        break;
                    case 2:
                        ready = true;
                        break;
                    case 3:
                        ready = true;
                        break;
                }
                break;
            case 10011:
                // "0" means the payment went through, "1" means it failed, and any other code
                // counts as cancelled.
                String code = data.getStringExtra("code");
                if (code.equals("0")) {
                    startMake(pendingOrderNo);
                } else if (code.equals("1")) {
                    Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    ready = true;
                } else {
                    Toast.makeText(MainActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                    ready = true;
                }
                break;
        }
    }

}
