package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
    final MoneyTransferConfirmationFragment fragment;

    BackButtonListener(MoneyTransferConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getFragmentManager().popBackStack();
    }
}
