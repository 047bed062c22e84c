package com.elvalio.itelmobiledialer.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HistoryReceiver extends BroadcastReceiver {
    final SMSHistoryFragmentActivity activity;

    HistoryReceiver(SMSHistoryFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
