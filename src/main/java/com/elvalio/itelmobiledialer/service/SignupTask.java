package com.elvalio.itelmobiledialer.service;

final class SignupTask implements Runnable {
    final DialerService service;

    SignupTask(DialerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
    }
}
