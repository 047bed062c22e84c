package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    final TransferLogFragment fragment;

    ReloadClickListener(TransferLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        new PendingTransactionTask((MoneyTransferActivity) fragment.getActivity()).execute();
    }
}
