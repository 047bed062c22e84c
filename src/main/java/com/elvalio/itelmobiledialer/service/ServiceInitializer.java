package com.elvalio.itelmobiledialer.service;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ServiceState;

final class ServiceInitializer {
    final DialerService service;

    ServiceInitializer(DialerService service) {
        this.service = service;
    }

    final void initialize() {
        DialerService.serviceState = new ServiceState();
        service.sipProvider = new SIPProvider(service);
    }
}
