package com.elvalio.itelmobiledialer.service;

final class PresenceTask implements Runnable {
    final DialerService service;
    final String status;

    PresenceTask(DialerService service, String status) {
        this.service = service;
        this.status = status;
    }

    @Override
    public final void run() {
        service.preferences.edit().putString("presence_status", status).commit();
        if (service.sipProvider != null) {
            service.sipProvider.publishPresence(status, service.preferences.getString("presence_note", ""));
        }
    }
}
