package com.elvalio.itelmobiledialer.service;

final class RegistrationTask implements Runnable {
    final DialerService service;

    RegistrationTask(DialerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.updateDisplayStatus(service.getStatusText(1));
        service.sipProvider.start();
    }
}
