package com.elvalio.itelmobiledialer.sms;

import android.widget.ImageView;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

final class SetDialerStatusTask implements Runnable {
	SetDialerStatusTask(ShowSMSDetailsActivity activity, int icon) {
		this.activity = activity;
		this.iconRes = icon;
	}

	@Override
	public final void run() {
		((ImageView) this.activity.findViewById(R.id.registration_status)).setBackgroundResource(this.iconRes);
	}

	final ShowSMSDetailsActivity activity;
	final int iconRes;
}
