package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.Context;
import android.os.AsyncTask;

final class ServerRequestTask extends AsyncTask {
    final Context context;

    ServerRequestTask(Context context) {
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return null;
    }
}
