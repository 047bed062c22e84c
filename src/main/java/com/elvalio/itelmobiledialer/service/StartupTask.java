package com.elvalio.itelmobiledialer.service;

import android.os.AsyncTask;

import com.elvalio.itelmobiledialer.util.ContactWrapper;

final class StartupTask extends AsyncTask<Void, Void, Void> {
    final DialerService service;

    StartupTask(DialerService service) {
        this.service = service;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        DialerService.phoneBook = ContactWrapper.getInstance().loadContacts(service, service.getUsername());
        synchronized (DialerService.listLock) {
            DialerService.listLock.notifyAll();
        }
        return null;
    }
}
