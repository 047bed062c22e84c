package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class GCMMessageReceiver extends BroadcastReceiver {
    static boolean startedFromPush = false;

    static void handlePush(Intent intent) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
