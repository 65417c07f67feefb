/*
 * Opens a stored clone from the manager list. The package name and the stored file path are both
 * built from kind, so kind 4 means the package name ending in 4 and the file base4.db. If the
 * package is not launchable, the stored file is opened in the installer; if that file is also
 * gone, a confirmation with action 1 offers to remove the entry.
 */
package com.quabetix.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;

import model.AppInstance;

class ManagerLaunchListener implements View.OnClickListener {

    ManagerLaunchListener(ManagerActivity.AppAdapter ada, int kind, AppInstance it) {
        adapter = ada;
        item = it;
        this.kind = kind;
    }

    final AppInstance item;

    final int kind;

    final ManagerActivity.AppAdapter adapter;

    @Override
    public void onClick(View view) {
        String pkg = "com.tyzhzxl.wxdkqijian" + kind;
        String dbPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/.com.dkqjb.quabetix/data/files/base"
                + kind + ".db";
        File db = new File(dbPath);
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity.
        Intent i = adapter.context.getPackageManager().getLaunchIntentForPackage(pkg);
        // launch the installed clone, else offer its stored package for installation
        if (i == null) {
            if (db.exists()) {
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setDataAndType(Uri.parse("file://" + dbPath), "application/vnd.android.package-archive");
                adapter.activity.startActivity(in);
            } else {
                adapter.showConfirm("此秘书已经不存在!请重新制作!", 1, item);
            }
        } else {
            adapter.activity.startActivity(i);
        }
    }
}
