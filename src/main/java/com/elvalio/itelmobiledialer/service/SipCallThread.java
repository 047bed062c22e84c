package com.elvalio.itelmobiledialer.service;

final class SipCallThread extends Thread {
    final DialerService service;
    final String destination;

    SipCallThread(DialerService service, String destination) {
        this.service = service;
        this.destination = destination;
    }

    @Override
    public final void run() {
        service.addRecentNumber(destination);
        service.sipProvider.call(destination);
    }
}
