package com.elvalio.itelmobiledialer.service;

final class ContactPictureTask implements Runnable {
    final DialerService service;
    final String number;
    final String hash;

    ContactPictureTask(DialerService service, String number, String hash) {
        this.service = service;
        this.number = number;
        this.hash = hash;
    }

    @Override
    public final void run() {
    }
}
