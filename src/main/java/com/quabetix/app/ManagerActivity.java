/*
 * Lists the clones stored in a comma-separated record string that arrives in the "record" extra,
 * one row per entry, and marks a row as installed when its package has a launch intent. Each row's
 * open/install and delete buttons hand the row's AppInstance to listener classes, and a confirm
 * dialog passes the chosen action on to yes/no listeners. When a started screen returns and the
 * package named from the request code is not found, the clone's data file is deleted and the list
 * is rebuilt from DbUtil.
 */
package com.quabetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tyzhzxl.wxdkqijian.util.DbUtil;
import com.tyzhzxl.wxdkqijian.util.TitleBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.AppInstance;

public class ManagerActivity extends Activity {
    private LinearLayout top, btn_back;
    private TextView top_title;
    private ListView lv_applyManager;
    /**
     * Set in initView from the intent extra, so initView must run before onCreate builds the
     * adapter.
     */
    private String record = null;
    /**
     * Kept so onActivityResult can pass the parsed list to DbUtil.checkRecords. It stays null when
     * the record was empty, because the early return in parseRecord does not assign it.
     */
    private List items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);
        initView();
        // parseRecord returns an empty list for a null or empty record.
        lv_applyManager.setAdapter(new AppAdapter(parseRecord(record), this));
    }

    private void initView() {
        top = (LinearLayout) findViewById(R.id.apply_manager_top);

        btn_back = (LinearLayout) top.findViewById(R.id.btn_top);
        btn_back.setOnClickListener(new ManagerCloseListener(this));
        top_title = (TextView) top.findViewById(R.id.top_title);
        top_title.setText(getIntent().getStringExtra("title"));

        record = getIntent().getStringExtra("record");

        lv_applyManager = (ListView) findViewById(R.id.lv_applyManager);
        TitleBarUtil.setup(this, top, 1);
    }

    private List parseRecord(String record) {
        if (record == null || record.equals("")) {
            return new ArrayList();
        }
        PackageManager pm = getPackageManager();
        items = new ArrayList();
        // Entries are separated by commas; an empty piece in the middle, as in "1.1.x,,2.1.y", is
        // skipped.
        String[] app = record.split(",");
        for (int i = 0; i < app.length; i++) {
            if (app[i].equals("") || null == app[i]) {
                continue;
            }
            // Each entry is kind.index.time split on literal dots; for example, "3.1.x" gives kind
            // "3", index "1" and time "x". Fewer than three parts throws
            // ArrayIndexOutOfBoundsException, and any parts after the third are ignored.
            String[] parts = app[i].split("[.]");
            AppInstance ai = new AppInstance();
            ai.setKind(parts[0]);
            ai.setIndex(parts[1]);
            ai.setTime(parts[2]);
            // The clone's package name is the fixed prefix followed by kind, so kind "3" gives
            // com.tyzhzxl.wxdkqijian3.
            Intent launch = pm.getLaunchIntentForPackage("com.tyzhzxl.wxdkqijian" + ai.getKind());
            if (launch == null) {
                ai.setInstalled(false);
            } else {
                ai.setInstalled(true);
            }
            items.add(ai);
        }
        return items;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A request code below 10 is appended to the base package as the clone number; codes of 10
        // and above check the base package itself.
        String pkg = "com.tyzhzxl.wxdkqijian";
        if (requestCode < 10) {
            pkg += requestCode;
        }
        PackageManager pm = getPackageManager();

        try {
            // Only a package that is not found leads to cleanup; an installed one leaves the file
            // and the list unchanged.
            pm.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The data file name also uses the request code; for example, 3 gives base3.db in the
            // hidden data folder.
            String dbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.com.dkqjb.quabetix/data/files/base" + requestCode + ".db";
            File dbFile = new File(dbPath);
            if (dbFile.exists()) {
                dbFile.delete();
            }
            // The list is rebuilt only when checkRecords returns true, using a fresh record read
            // from DbUtil.
            if (DbUtil.checkRecords(items)) {
                record = DbUtil.getRecord();
                lv_applyManager.setAdapter(new AppAdapter(parseRecord(record), this));
            }
        }
    }

    class AppAdapter extends BaseAdapter {
        List items;
        Context context;
        final ManagerActivity activity = ManagerActivity.this;

        public AppAdapter(List items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position also serves as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view and holder are made only when convertView is null;
            // otherwise the holder stored in the view's tag is reused.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).
                        inflate(R.layout.listview_apply_item, null);

                holder.icon = (ImageView) convertView.findViewById(R.id.iv_list_head);
                holder.title = (TextView) convertView.findViewById(R.id.tv_list_title);
                holder.time = (TextView) convertView.findViewById(R.id.tv_list_time);
                holder.install = (ImageView) convertView.findViewById(R.id.iv_list_install);
                holder.uninstall = (ImageView) convertView.findViewById(R.id.iv_list_uninstall);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final AppInstance app = (AppInstance) items.get(position);
            // Kind must parse as an integer. Its value is handed to the launch listener.
            final int kind = Integer.parseInt(app.getKind());
            // Index must parse as an integer; either result of the test picks item_icon_weixin.
            holder.icon.setImageResource((Integer.parseInt(app.getIndex()) == 1) ? R.mipmap.item_icon_weixin : R.mipmap.item_icon_weixin);
            // The row title is the fixed label followed by kind, so kind "3" shows 微信3.
            holder.title.setText("微信" + app.getKind());
            holder.time.setText(app.getTime());
            // Listeners are set on every bind, so a recycled row never keeps a previous row's app.
            holder.install.setImageResource(app.isInstalled() ? R.mipmap.manager_open : R.mipmap.manager_install);
            holder.install.setOnClickListener(new ManagerLaunchListener(this, kind, app));
            holder.uninstall.setOnClickListener(new ManagerDeleteListener(this, app));
            return convertView;
        }

        /**
         * app and action are passed unchanged to both the confirm and the cancel listener; this
         * method only builds and shows the dialog.
         */
        final void showConfirm(final String msg, final int action, final AppInstance app) {
            new AlertDialog
                    .Builder(context, AlertDialog.THEME_HOLO_DARK)
                    .setTitle("提示")
                    .setMessage(msg)
                    .setPositiveButton("确定", new ManagerConfirmYesListener(this, app, action))
                    .setNegativeButton("取消", new ManagerConfirmListener(this, app, action))
                    .show();
        }

        /**
         * Caches a row's child views so findViewById runs once per inflated row rather than on
         * every bind.
         */
        class ViewHolder {
            ImageView icon, install, uninstall;
            TextView title, time;
        }
    }
}
