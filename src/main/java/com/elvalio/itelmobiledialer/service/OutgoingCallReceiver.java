package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OutgoingCallReceiver extends BroadcastReceiver {
    final DialerService service;

    OutgoingCallReceiver(DialerService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
