package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectivityReceiver extends BroadcastReceiver {
    final DialerService service;

    ConnectivityReceiver(DialerService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
