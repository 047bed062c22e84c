package com.elvalio.itelmobiledialer.service;

final class StatusTask implements Runnable {
    final DialerService service;

    StatusTask(DialerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
    }
}
