/*
 * Background task that asks the server for pending transactions, using the stored username and
 * password. It first connects the shared checker if that is not already connected. Before it runs,
 * any visible progress dialog is replaced by a new cancelable one. If the connection still fails,
 * that dialog is dismissed and ConnectionClosedAlert is posted to the activity's UI handler so the
 * error is shown on that handler's thread.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

final class PendingTransactionTask extends AsyncTask
{
    final MoneyTransferActivity activity;

    PendingTransactionTask(MoneyTransferActivity activity)
    {
        this.activity = activity;
    }

    protected final Object doInBackground(Object[] params)
    {
        if (!MoneyTransferActivity.checker.isConnected()){
            MoneyTransferActivity.checker.connect();
          }
          if (MoneyTransferActivity.checker.isConnected())
          {
            DataTransferConnector.sendPendingRequest(MoneyTransferActivity.checker.getConnector(), TransactionStatusChecker.username, TransactionStatusChecker.password);
          }
          else
          {
            TransactionStatusChecker.progressDialog.dismiss();
            this.activity.uiHandler.post(new ConnectionClosedAlert(this));
          }
          return null;
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
        if (TransactionStatusChecker.progressDialog != null && TransactionStatusChecker.progressDialog.isShowing()){
            TransactionStatusChecker.progressDialog.dismiss();
        }
        TransactionStatusChecker.progressDialog = ProgressDialog.show(this.activity, this.activity.getString(R.string.getting_data), this.activity.getString(R.string.please_wait));
        TransactionStatusChecker.progressDialog.setCancelable(true);
    }
}
