package com.elvalio.itelmobiledialer.service;

// fetches the account's own changed picture
final class ProfilePictureTask implements Runnable {
    final DialerService service;

    ProfilePictureTask(DialerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        new ContactPictureTask(service, service.getUsername(), service.preferences.getString("mypichash", "")).run();
    }
}
