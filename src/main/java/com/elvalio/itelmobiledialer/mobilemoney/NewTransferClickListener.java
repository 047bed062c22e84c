package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;

final class NewTransferClickListener implements View.OnClickListener {
    final TransferLogFragment fragment;

    NewTransferClickListener(TransferLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ((MoneyTransferActivity) fragment.getActivity()).show(new MoneyTransferFragment());
    }
}
