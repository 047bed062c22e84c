package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.DialogInterface;

final class AlertOkListener implements DialogInterface.OnClickListener {
    final MoneyTransferConfirmationFragment fragment;
    final boolean leavePage;

    AlertOkListener(MoneyTransferConfirmationFragment fragment, boolean leavePage) {
        this.fragment = fragment;
        this.leavePage = leavePage;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (leavePage) {
            ((MoneyTransferActivity) fragment.getActivity()).showLog();
        }
    }
}
