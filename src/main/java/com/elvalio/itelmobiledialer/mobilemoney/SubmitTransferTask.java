package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;

final class SubmitTransferTask extends AsyncTask {
    private final String password;

    SubmitTransferTask(MoneyTransferConfirmationFragment fragment) {
        this.password = fragment.confirmationPassword.getText().toString();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        MoneyTransferActivity.transferDetails.number = MoneyTransferActivity.transferRequest.transactionNumber;
        MoneyTransferActivity.transferDetails.amount = MoneyTransferActivity.transferRequest.amount;
        MoneyTransferActivity.transferInProgress = true;
        DataTransferConnector.sendTransferRequest(MoneyTransferActivity.checker.getConnector(), TransactionStatusChecker.username, password);
        return null;
    }
}
