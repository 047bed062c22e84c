/*
 * Runnable that sets the background of the activity's registration status view to the stored
 * drawable resource id. The view is found on each run, so queue it on the UI thread.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.ImageView;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

final class SetRegistrationStatusTask implements Runnable {

    final SendMessageActivity activity;
    final int statusResId;

    SetRegistrationStatusTask(SendMessageActivity activity, int statusResId) {
        this.activity = activity;
        this.statusResId = statusResId;
    }

    @Override
    public final void run() {
        ((ImageView) activity.findViewById(R.id.registration_status)).setBackgroundResource(this.statusResId);
    }
}
