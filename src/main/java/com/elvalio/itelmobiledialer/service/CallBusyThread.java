package com.elvalio.itelmobiledialer.service;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

// a call placed while one is up: the dialpad says so for a moment
final class CallBusyThread extends Thread {
    final DialerService service;

    CallBusyThread(DialerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.updateDisplayStatus(service.getStatusText(8));
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        service.updateDisplayStatus(service.getStatusText(SIPProvider.registered ? 3 : 2));
    }
}
