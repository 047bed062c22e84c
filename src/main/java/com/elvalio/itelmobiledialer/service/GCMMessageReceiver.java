package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class GCMMessageReceiver extends BroadcastReceiver {
    static boolean startedFromPush = false;

    static void handlePush(Intent intent) {
        startedFromPush |= intent.getBooleanExtra("push_started", false);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, DialerService.class);
        serviceIntent.putExtra("got_push", "");
        serviceIntent.putExtra("push_started", DialerService.instance == null);
        context.startService(serviceIntent);
    }
}
