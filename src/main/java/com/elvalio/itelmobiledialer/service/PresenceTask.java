package com.elvalio.itelmobiledialer.service;

final class PresenceTask implements Runnable {
    final DialerService service;
    final String status;

    PresenceTask(DialerService service, String status) {
        this.service = service;
        this.status = status;
    }

    @Override
    public final void run() {
    }
}
