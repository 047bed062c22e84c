package com.elvalio.itelmobiledialer.service;

final class PauseRegistrationTask implements Runnable {
    final DialerService service;

    PauseRegistrationTask(DialerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        DialerService.pauseRegistration(service);
    }
}
