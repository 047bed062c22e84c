/*
 * Runs 60 seconds after a password is accepted, posted on the fragment's handler by
 * OkButtonListener. If the fragment is still attached and the processing dialog is still showing,
 * it shows a non-cancelable check-status-later message. It then clears both activity-wide progress
 * flags and asks TransactionStatusChecker to check the status.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.AlertDialog;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

// Stops waiting for the transaction if it is still processing when this runs.
final class TransactionTimeoutTask implements Runnable {
    /**
     * Kept only to reach the fragment whose dialogs and strings the task uses.
     */
    final OkButtonListener okListener;

    TransactionTimeoutTask(OkButtonListener listener) {
        okListener = listener;
    }

    @Override
    public void run() {
        // isAdded is checked first because getActivity and getString below need an attached
        // fragment; a null or already dismissed progress dialog makes the task do nothing.
        if (okListener.fragment.isAdded() && MoneyTransferConfirmationFragment.progressDialog != null && MoneyTransferConfirmationFragment.progressDialog.isShowing()) {
            MoneyTransferConfirmationFragment.progressDialog.dismiss();
            okListener.fragment.alertBuilder = new AlertDialog.Builder(
                    okListener.fragment.getActivity())
                    .setMessage(
                            okListener.fragment.getString(
                                    R.string.your_transaction_is_processing_check_status_later))
                    .setPositiveButton(
                            android.R.string.yes,
                            new AlertOkListener(okListener.fragment, false));
            okListener.fragment.alertBuilder.setCancelable(false);
            okListener.fragment.alertBuilder.show();

            MoneyTransferActivity.transactionInProgress = false;
            MoneyTransferActivity.transferInProgress = false;
            TransactionStatusChecker.getInstance(okListener.fragment.getActivity()).checkStatus();
        }
    }
}
