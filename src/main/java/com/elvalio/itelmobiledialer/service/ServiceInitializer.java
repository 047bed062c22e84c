package com.elvalio.itelmobiledialer.service;

final class ServiceInitializer {
    final DialerService service;

    ServiceInitializer(DialerService service) {
        this.service = service;
    }

    final void initialize() {
    }
}
