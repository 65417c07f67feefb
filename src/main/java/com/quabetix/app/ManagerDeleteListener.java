package com.quabetix.app;

import android.view.View;

class ManagerDeleteListener implements View.OnClickListener {

    ManagerDeleteListener(ManagerActivity.AppAdapter ada, AppList.AppInstance it) {
        adapter = ada;
        item = it;
    }

    final AppList.AppInstance item;

    final ManagerActivity.AppAdapter adapter;

    @Override
    public void onClick(View view) {
        adapter.showConfirm("是否确定删除？", 2, item);
    }
}
