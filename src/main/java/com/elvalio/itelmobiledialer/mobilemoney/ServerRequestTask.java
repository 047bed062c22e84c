package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

final class ServerRequestTask extends AsyncTask {
    final Context context;

    ServerRequestTask(Context context) {
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        TransactionStatusChecker checker = TransactionStatusChecker.getInstance(context);
        checker.connect();
        if (!checker.isConnected()) {
            TransactionStatusChecker.progressDialog.dismiss();
            new Handler(Looper.getMainLooper()).post(new ConnectionClosedNotifier(this));
        }
        return null;
    }
}
