package com.elvalio.itelmobiledialer.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

final class ShowDetailsReceiver extends BroadcastReceiver {
    final ShowSMSDetailsActivity activity;

    ShowDetailsReceiver(ShowSMSDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String info = intent.getStringExtra("com.elvalio.itelmobiledialer.message.update_info");
        if (info != null) {
            new SetContactTitleTask(activity, info).run();
        } else if (intent.hasExtra("com.elvalio.itelmobiledialer.message.update_registration_image")) {
            boolean registered = intent.getBooleanExtra("com.elvalio.itelmobiledialer.message.update_registration_image", false);
            new SetDialerStatusTask(activity, registered ? R.drawable.active : R.drawable.inactive).run();
        }
    }
}
