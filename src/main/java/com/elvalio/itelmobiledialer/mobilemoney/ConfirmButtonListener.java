/*
 * Handles a tap on the confirm button of the confirmation page. When the shared connection checker
 * reports a connection, it opens the fragment's password dialog with a fresh state. Otherwise it
 * shows a non-cancelable not-connected alert, whose button is handled by AlertOkListener.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.AlertDialog;
import android.view.View;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

final class ConfirmButtonListener implements View.OnClickListener {
    final MoneyTransferConfirmationFragment fragment;

    ConfirmButtonListener(MoneyTransferConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (MoneyTransferActivity.checker.isConnected()) {
            fragment.passwordDialog.show();
            // The reset runs each time the dialog opens, so a wrong-password message and error
            // background left by OkButtonListener do not carry over to the next attempt.
            fragment.confirmationPassword.setText("");
            fragment.errorMessage.setText("");
            fragment.confirmationPassword.setBackgroundResource(R.drawable.edit_text_background);
        } else {
            fragment.alertBuilder = new AlertDialog.Builder(fragment.getActivity())
                    .setMessage(fragment.getString(R.string.not_connected_to_server))
                    .setPositiveButton(android.R.string.yes, new AlertOkListener(fragment, true));
            fragment.alertBuilder.setCancelable(false);
            fragment.alertBuilder.show();
        }
    }
}
