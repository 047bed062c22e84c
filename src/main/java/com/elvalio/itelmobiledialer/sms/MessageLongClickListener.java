package com.elvalio.itelmobiledialer.sms;

import android.view.View;

final class MessageLongClickListener implements View.OnLongClickListener {
    final SmsDetailsAdapter adapter;

    MessageLongClickListener(SmsDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View v) {
        return adapter.activity.listView.showContextMenuForChild(v);
    }
}
