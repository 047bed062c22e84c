package com.elvalio.itelmobiledialer.service;

final class CloseDatabaseThread extends Thread {
    final DialerService service;

    CloseDatabaseThread(DialerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.dialerDb.close();
    }
}
