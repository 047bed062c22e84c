package com.elvalio.itelmobiledialer.service;

import com.elvalio.itelmobiledialer.util.ForegroundTracker;

final class StopRegistrationTask implements Runnable {
    final DialerService service;

    StopRegistrationTask(DialerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (!ForegroundTracker.isInForeground()) {
            service.pauseRegistrationTask.run();
        }
    }
}
