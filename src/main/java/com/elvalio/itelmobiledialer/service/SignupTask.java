package com.elvalio.itelmobiledialer.service;

// sends the sign-up request for the phone number the sign-up screen stored
final class SignupTask implements Runnable {
    final DialerService service;

    SignupTask(DialerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.sipProvider.signup();
    }
}
