package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

// the native dialer's calls go over VoIP while registered; the service's own call-through call passes
final class NewOutgoingCallReceiver extends BroadcastReceiver {
    final DialerService service;

    NewOutgoingCallReceiver(DialerService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        if (!DialerService.isCallAllowed) {
            DialerService.isCallAllowed = true;
        } else if (number != null && SIPProvider.registered) {
            setResultData(null);
            DialerService.placeCall(service, number, 0);
        }
    }
}
