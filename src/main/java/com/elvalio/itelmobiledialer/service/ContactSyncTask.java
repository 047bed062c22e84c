package com.elvalio.itelmobiledialer.service;

final class ContactSyncTask implements Runnable {
    final DialerService service;
    final String number;

    ContactSyncTask(DialerService service, String number) {
        this.service = service;
        this.number = number;
    }

    // the number's presence is subscribed again
    @Override
    public final void run() {
        this.service.sipProvider.subscribeContact(this.number);
    }
}
