package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StatusReceiver extends BroadcastReceiver {
    final TransferLogFragment fragment;

    StatusReceiver(TransferLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        TransactionStatusChecker.progressDialog.dismiss();
        TransferLogFragment.postRefresh(fragment);
    }
}
