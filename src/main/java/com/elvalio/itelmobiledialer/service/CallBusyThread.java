package com.elvalio.itelmobiledialer.service;

final class CallBusyThread extends Thread {
    final DialerService service;

    CallBusyThread(DialerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
    }
}
