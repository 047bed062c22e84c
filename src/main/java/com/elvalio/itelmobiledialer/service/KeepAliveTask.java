package com.elvalio.itelmobiledialer.service;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

final class KeepAliveTask implements Runnable {
    static final long INTERVAL = 20000L;
    final DialerService service;

    KeepAliveTask(DialerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (DialerService.instance != service) {
            return;
        }
        if (SIPProvider.registered && service.sipProvider != null) {
            service.sipProvider.sendKeepAlive();
        }
        service.serviceHandler.postDelayed(this, INTERVAL);
    }
}
