package com.elvalio.itelmobiledialer.sms;

import android.widget.TextView;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

final class SetContactTitleTask implements Runnable {
	SetContactTitleTask(ShowSMSDetailsActivity activity, CharSequence text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public final void run() {
		((TextView) this.activity.findViewById(R.id.info)).setText(this.text);
	}

	final ShowSMSDetailsActivity activity;
	final CharSequence text;
}
