package com.elvalio.itelmobiledialer.service;

import android.os.AsyncTask;

final class StartupTask extends AsyncTask<Void, Void, Void> {
    final DialerService service;

    StartupTask(DialerService service) {
        this.service = service;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        return null;
    }
}
