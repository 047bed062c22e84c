package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

final class StatusRequestTask extends AsyncTask {
    final Context context;

    StatusRequestTask(Context context) {
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        TransactionStatusChecker checker = TransactionStatusChecker.getInstance(context);
        checker.connect();
        if (checker.isConnected()) {
            DataTransferConnector.sendStatusRequest(checker.getConnector(), TransactionStatusChecker.username, TransactionStatusChecker.password);
        } else {
            new Handler(Looper.getMainLooper()).post(new ConnectionClosedToaster(this));
        }
        return null;
    }
}
