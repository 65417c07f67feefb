/*
 * Click handler for an item's delete button that opens the adapter's confirmation with the delete
 * question, action code 2 and the clicked item.
 */
package com.quabetix.app;

import android.view.View;

import model.AppInstance;

class ManagerDeleteListener implements View.OnClickListener {

    ManagerDeleteListener(ManagerActivity.AppAdapter ada, AppInstance it) {
        adapter = ada;
        item = it;
    }

    final AppInstance item;

    final ManagerActivity.AppAdapter adapter;

    @Override
    public void onClick(View view) {
        adapter.showConfirm("是否确定删除？", 2, item);
    }
}
