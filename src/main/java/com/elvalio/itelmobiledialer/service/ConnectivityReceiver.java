package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.util.DialNumberEncoder;

final class ConnectivityReceiver extends BroadcastReceiver {
    final DialerService service;

    ConnectivityReceiver(DialerService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean wasConnected = DialerService.isConnected;
        DialerService.isConnected = DialNumberEncoder.isNetworkAvailable(context);
        if (isInitialStickyBroadcast()) {
            return;
        }
        if (DialerService.isConnected && wasConnected) {
            service.serviceHandler.post(service.reconnectTask);
        } else {
            service.checkRegistration();
        }
    }
}
