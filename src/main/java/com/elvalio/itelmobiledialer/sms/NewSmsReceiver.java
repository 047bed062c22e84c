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
        String info = intent.getStringExtra("com.elvalio.itelmobiledialer.message.update_info");
        if (info != null) {
            activity.setInfoText(info);
        } else if (intent.hasExtra("com.elvalio.itelmobiledialer.message.update_registration_image")) {
            activity.setRegistrationStatus(intent.getBooleanExtra("com.elvalio.itelmobiledialer.message.update_registration_image", false));
        }
    }
}
