package com.elvalio.itelmobiledialer.service;

final class KeepAliveTask implements Runnable {
    final DialerService service;

    KeepAliveTask(DialerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
    }
}
