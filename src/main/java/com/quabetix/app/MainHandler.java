/*
 * Runs on the main thread and drives the clone flow from the messages the worker threads post.
 * Message 111 carries the order reply and opens a payment screen chosen by payWay. Message 3
 * carries the build reply, stores apk_url and starts the md5 file download. Message 10087 picks
 * the next numbered package path and starts the package download. Messages 2581 and 2582 start and
 * stop a polling timer whose ticks (2580) broadcast progressStep, and message 2 records the
 * package with DbUtil and opens the installer. Every failure path sets ready back to true so that
 * a new attempt can start.
 */
package com.quabetix.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tyzhzxl.wxdkqijian.pay.PayActivity;
import com.tyzhzxl.wxdkqijian.util.DbUtil;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

class MainHandler extends Handler {

    MainHandler(MainActivity act) {
        activity = act;
    }

    final MainActivity activity;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                activity.ready = true;
                // ready is reset in both outcomes; the installer opens only when
                // DbUtil.addRecord(1) succeeds, otherwise a long toast asks for storage
                // permission.
                if (DbUtil.addRecord(1)) {
                    Toast.makeText(activity, "制作成功!请安装", Toast.LENGTH_SHORT).show();
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    // dbPath is the path chosen in case 10087, so it names the file the package
                    // download wrote.
                    in.setDataAndType(Uri.parse("file://" + activity.dbPath), "application/vnd.android.package-archive");
                    activity.startActivity(in);
                } else {
                    Toast.makeText(activity, "错误!无法向本地文件写入数据,请确保已经允许此权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 3:
                try {
                    JSONObject order = new JSONObject(msg.obj.toString());
                    if (order.getString("result_code").equals("000")) {
                        activity.apkUrl = order.getString("apk_url");
                        // The package download starts later, from case 10087, and uses the apkUrl
                        // stored here.
                        activity.downloadMd5File(order.getString("md5file_url"));
                    } else {
                        activity.ready = true;
                        Toast.makeText(activity, order.getString("result_desc"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    activity.ready = true;
                    Toast.makeText(activity, "未知错误!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case 10087:
                // the next clone's file is numbered after the last stored one
                activity.dbPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/.com.dkqjb.quabetix/data/files/base"
                        + (DbUtil.getLastIndex() + 1) + ".db";
                // With a last index of 3 the package goes to base4.db, the same name
                // ManagerLaunchListener builds for kind 4.
                activity.downloadApk(activity.apkUrl);
                break;
            case 10088:
                // a download failed: close the progress screen, if open, and make ready again
                activity.ready = true;
                // Request code 100 matches the one used in case 2581 to open ProgressActivity.
                activity.finishActivity(100);
                Toast.makeText(activity, "下载失败!", Toast.LENGTH_SHORT).show();
                break;
            case 111:
                try {
                    JSONObject order = new JSONObject(msg.obj.toString());
                    if (order.getString("result_code").equals("000")) {
                        // The order number stays on the activity after the payment screen is
                        // opened.
                        activity.pendingOrderNo = order.getString("order_no");
                        // payWay 1 opens PayActivity with request code 10010; any other value
                        // opens JuBaoPayActivity with 10011. Both carry order_no, and the request
                        // code tells the two results apart.
                        if (activity.payWay == 1) {
                            Intent pay = new Intent();
                            pay.setClass(activity, PayActivity.class);
                            pay.putExtra("order_no", order.getString("order_no"));
                            activity.startActivityForResult(pay, 10010);
                        } else {
                            activity.startActivityForResult(new Intent().setClass(activity, JuBaoPayActivity.class).putExtra("order_no", activity.pendingOrderNo), 10011);
                        }
                    } else {
                        activity.ready = true;
                        Toast.makeText(activity, order.getString("result_desc"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    activity.ready = true;
                    Toast.makeText(activity, "未知错误!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case 2580:
                // Each tick broadcasts the current progressStep under the action download_pro with
                // the extra pro; ProgressHandler reads pro with -10 as the default.
                activity.sendBroadcast(new Intent("download_pro").putExtra("pro", activity.progressStep));
                break;
            case 2581:
                activity.timer = new Timer();
                // The first poll runs 100 ms after scheduling and then every 500 ms. Each 2581
                // replaces activity.timer, and only message 2582 cancels it.
                activity.timer.schedule(new ProgressPollTask(this), 100, 500);
                activity.startActivityForResult(new Intent(activity, ProgressActivity.class), 100);
                break;
            case 2582:
                activity.timer.cancel();
                break;
        }
    }
}
