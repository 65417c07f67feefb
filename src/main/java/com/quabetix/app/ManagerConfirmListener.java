/*
 * Confirmation button handler for the manager list. It always sets DbUtil.selectedKind to the
 * item's kind first. Only for action 1 does it ask DbUtil to delete the selected entry, and it
 * removes the item from the adapter and refreshes the list only when that deletion succeeds.
 */
package com.quabetix.app;

import android.content.DialogInterface;

import com.tyzhzxl.wxdkqijian.util.DbUtil;

import model.AppInstance;

class ManagerConfirmListener implements DialogInterface.OnClickListener {

    ManagerConfirmListener(ManagerActivity.AppAdapter ada, AppInstance it, int action) {
        adapter = ada;
        item = it;
        this.action = action;
    }

    final AppInstance item;

    final int action;

    final ManagerActivity.AppAdapter adapter;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DbUtil.selectedKind = item.getKind();
        if (action == 1) {
            if (DbUtil.deleteSelected(adapter.items)) {
                adapter.items.remove(adapter.items.indexOf(item));
                adapter.notifyDataSetChanged();
            }
        }
    }
}
