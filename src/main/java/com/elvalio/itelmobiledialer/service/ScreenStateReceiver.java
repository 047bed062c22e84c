package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenStateReceiver extends BroadcastReceiver {
    final DialerService service;

    ScreenStateReceiver(DialerService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            service.schedulePauseRegistration();
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            service.alarmManager.cancel(service.pauseIntent);
            service.serviceHandler.post(service.resumeRegistrationTask);
        }
    }
}
