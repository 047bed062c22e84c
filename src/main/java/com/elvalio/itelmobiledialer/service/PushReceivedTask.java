package com.elvalio.itelmobiledialer.service;

final class PushReceivedTask implements Runnable {
    final DialerService service;

    PushReceivedTask(DialerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.sipProvider.resumeRegistration();
    }
}
