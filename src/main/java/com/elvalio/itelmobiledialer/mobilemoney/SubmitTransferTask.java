package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;

final class SubmitTransferTask extends AsyncTask {
    final MoneyTransferConfirmationFragment fragment;

    SubmitTransferTask(MoneyTransferConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return null;
    }
}
