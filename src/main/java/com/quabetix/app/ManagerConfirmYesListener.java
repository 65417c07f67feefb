/*
 * Positive button of a manager confirmation dialog. The parent's handling always runs first; for
 * action 2 this class then also opens the system uninstall prompt for the clone package that
 * belongs to the item's kind.
 */
package com.quabetix.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import model.AppInstance;

/**
 * The dialog's "确定": action 1 removes the record as ManagerConfirmListener does, action 2 starts
 * the uninstall of the clone with its kind as request code.
 */
class ManagerConfirmYesListener extends ManagerConfirmListener {

    ManagerConfirmYesListener(ManagerActivity.AppAdapter ada, AppInstance it, int action) {
        super(ada, it, action);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        if (action == 2) {
            // The clone's package is the fixed prefix plus the kind, so kind "3" targets
            // com.tyzhzxl.wxdkqijian3. ACTION_DELETE with a package: URI asks the system to
            // uninstall that package.
            Intent uninstall = new Intent(Intent.ACTION_DELETE, Uri.parse("package:com.tyzhzxl.wxdkqijian" + item.getKind()));
            // The kind doubles as the request code, so the result handler can tell which clone the
            // answer is for. The kind must be a numeric string, or parseInt throws.
            adapter.activity.startActivityForResult(uninstall, Integer.parseInt(item.getKind()));
        }
    }
}
