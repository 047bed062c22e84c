package com.elvalio.itelmobiledialer.service;

// the phone book changed: reads it again for the presence subscriptions
final class SyncThread extends Thread {
    final DialerService service;

    SyncThread(DialerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        new StartupTask(service).doInBackground();
    }
}
