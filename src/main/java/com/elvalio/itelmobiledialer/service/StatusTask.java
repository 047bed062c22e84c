package com.elvalio.itelmobiledialer.service;

import com.elvalio.itelmobiledialer.util.ServiceState;

final class StatusTask implements Runnable {
    final DialerService service;

    StatusTask(DialerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        ServiceState state = DialerService.serviceState;
        service.updateRegistrationImage(state.registered);
        service.updateDisplayStatus(state.displayStatus);
        service.updateInfo(state.info);
        service.updateBalance(state.balance);
    }
}
