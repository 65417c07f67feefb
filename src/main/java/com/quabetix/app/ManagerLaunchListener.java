package com.quabetix.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;

import model.AppInstance;

class ManagerLaunchListener implements View.OnClickListener {

    ManagerLaunchListener(ManagerActivity.AppAdapter ada, int pos, AppInstance it) {
        adapter = ada;
        item = it;
        position = pos;
    }

    final AppInstance item;

    final int position;

    final ManagerActivity.AppAdapter adapter;

    @Override
    public void onClick(View view) {
        String pkg = "com.tyzhzxl.wxdkqijian" + position;
        String uid = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/.com.dkqjb.quabetix/data/files/base"
                + position + ".db";
        File db = new File(uid);
        Intent i = adapter.context.getPackageManager().getLaunchIntentForPackage(pkg);
        // launch the installed clone, else offer its stored package for installation
        if (i == null) {
            if (db.exists()) {
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setDataAndType(Uri.parse("file://" + uid), "application/vnd.android.package-archive");
                adapter.activity.startActivity(in);
            } else {
                adapter.showConfirm("此秘书已经不存在!请重新制作!", 1, item);
            }
        } else {
            adapter.activity.startActivity(i);
        }
    }
}
