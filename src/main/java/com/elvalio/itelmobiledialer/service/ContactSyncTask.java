package com.elvalio.itelmobiledialer.service;

final class ContactSyncTask implements Runnable {
    final DialerService service;
    final String number;

    ContactSyncTask(DialerService service, String number) {
        this.service = service;
        this.number = number;
    }

    @Override
    public final void run() {
    }
}
