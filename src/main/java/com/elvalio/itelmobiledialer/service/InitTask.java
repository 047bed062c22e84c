package com.elvalio.itelmobiledialer.service;

final class InitTask implements Runnable {
    final DialerService service;

    InitTask(DialerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.serviceHandler.postDelayed(service.keepAliveTask, KeepAliveTask.INTERVAL);
    }
}
