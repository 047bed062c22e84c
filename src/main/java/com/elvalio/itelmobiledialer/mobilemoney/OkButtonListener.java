/*
 * Handles the OK button of the password dialog. With a connection and a password equal to the one
 * stored under "password" in the "MobileDialer" shared preferences, it closes the dialog and shows
 * a processing dialog. It then marks the transaction as in progress, schedules
 * TransactionTimeoutTask and starts SubmitTransferTask. A wrong password leaves the dialog open
 * with an error; without a connection, it closes the dialog and shows the not-connected alert.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

final class OkButtonListener implements View.OnClickListener {
    final MoneyTransferConfirmationFragment fragment;

    OkButtonListener(MoneyTransferConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (MoneyTransferActivity.checker.isConnected()) {
            if (fragment.confirmationPassword.getText().toString().equals(fragment.getActivity().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getString("password", ""))) {
                fragment.passwordDialog.dismiss();
                MoneyTransferConfirmationFragment.progressDialog = ProgressDialog.show(fragment.getActivity(), "", "", true);
                MoneyTransferConfirmationFragment.progressDialog.setMessage(fragment.getString(R.string.your_transaction_is_processing));
                // Set before the submit task starts, so the flag is already true while the task
                // runs; TransactionTimeoutTask clears it.
                MoneyTransferActivity.transactionInProgress = true;

                // 60000 ms is 60 seconds; the task acts only if the processing dialog is still
                // showing by then.
                fragment.handler.postDelayed(new TransactionTimeoutTask(this), 60000);

                new SubmitTransferTask(fragment).execute();
            } else {
                fragment.errorMessage.setText(R.string.password_is_not_correct);
                fragment.confirmationPassword.setBackgroundResource(R.drawable.edit_text_background_error);
            }
        } else {
            fragment.passwordDialog.dismiss();
            fragment.alertBuilder = new AlertDialog.Builder(fragment.getActivity())
                    .setMessage(fragment.getString(R.string.not_connected_to_server))
                    .setPositiveButton(android.R.string.yes, new AlertOkListener(fragment, true));
            fragment.alertBuilder.setCancelable(false);
            fragment.alertBuilder.show();
        }
    }
}
