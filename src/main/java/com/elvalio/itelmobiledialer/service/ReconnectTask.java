package com.elvalio.itelmobiledialer.service;

final class ReconnectTask implements Runnable {
    final DialerService service;

    ReconnectTask(DialerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.sipProvider.reconnect();
    }
}
