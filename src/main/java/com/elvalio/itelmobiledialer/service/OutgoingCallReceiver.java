package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OutgoingCallReceiver extends BroadcastReceiver {
    final DialerService service;

    OutgoingCallReceiver(DialerService service) {
        this.service = service;
    }

    // the call-through notice carries no number
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("number")) {
            DialerService.placeCall(service, intent.getStringExtra("number"), intent.getIntExtra("call_type", 0));
        }
    }
}
