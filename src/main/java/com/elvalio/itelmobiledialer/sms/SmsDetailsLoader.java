package com.elvalio.itelmobiledialer.sms;

import android.content.Context;
import android.database.Cursor;

import com.elvalio.itelmobiledialer.customview.SimpleCursorLoader;

final class SmsDetailsLoader extends SimpleCursorLoader {
	final ShowSMSDetailsActivity activity;

	SmsDetailsLoader(ShowSMSDetailsActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final Cursor loadInBackground() {
		return null;
	}
}
