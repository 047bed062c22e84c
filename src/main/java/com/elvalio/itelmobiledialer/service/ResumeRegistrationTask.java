package com.elvalio.itelmobiledialer.service;

final class ResumeRegistrationTask implements Runnable {
    final DialerService service;

    ResumeRegistrationTask(DialerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (service.sipProvider != null) {
            service.sipProvider.resumeRegistration();
        }
    }
}
