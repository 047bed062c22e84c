package com.elvalio.itelmobiledialer.service;

final class ProfilePictureTask implements Runnable {
    final DialerService service;

    ProfilePictureTask(DialerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
    }
}
