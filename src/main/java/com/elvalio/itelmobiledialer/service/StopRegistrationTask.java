package com.elvalio.itelmobiledialer.service;

final class StopRegistrationTask implements Runnable {
    final DialerService service;

    StopRegistrationTask(DialerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
    }
}
