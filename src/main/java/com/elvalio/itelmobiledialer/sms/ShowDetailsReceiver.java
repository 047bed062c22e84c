package com.elvalio.itelmobiledialer.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ShowDetailsReceiver extends BroadcastReceiver {
    final ShowSMSDetailsActivity activity;

    ShowDetailsReceiver(ShowSMSDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
