package com.elvalio.itelmobiledialer.service;

import android.util.Log;

final class StunTask implements Runnable {
    final DialerService service;
    final String stunAddress;

    StunTask(DialerService service, String stunAddress) {
        this.service = service;
        this.stunAddress = stunAddress;
    }

    @Override
    public final void run() {
        Log.i("DialerService", "Provisioned, switch " + stunAddress);
        int colon = stunAddress.lastIndexOf(':');
        service.preferences.edit().putString("switch_ip", stunAddress.substring(0, colon))
                .putString("switch_port", stunAddress.substring(colon + 1)).commit();
        service.onStunProcessed();
    }
}
