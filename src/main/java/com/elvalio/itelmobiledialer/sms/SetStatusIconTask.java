/*
 * A Runnable that sets the given drawable resource as the background of NewSMSActivity's
 * registration_status ImageView when the activity's Handler runs it.
 */
package com.elvalio.itelmobiledialer.sms;

import android.widget.ImageView;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

final class SetStatusIconTask implements Runnable {
	SetStatusIconTask(NewSMSActivity activity, int icon) {
		this.activity = activity;
		this.iconRes = icon;
	}

	@Override
	public final void run() {
		((ImageView) this.activity.findViewById(R.id.registration_status)).setBackgroundResource(this.iconRes);
	}

	final NewSMSActivity activity;
	final int iconRes;
}
