package com.elvalio.itelmobiledialer.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NewSmsReceiver extends BroadcastReceiver {
    final NewSMSActivity activity;

    NewSmsReceiver(NewSMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
