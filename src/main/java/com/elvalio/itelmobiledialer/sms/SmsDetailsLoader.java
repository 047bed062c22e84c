package com.elvalio.itelmobiledialer.sms;

import android.content.Context;
import android.database.Cursor;

import com.elvalio.itelmobiledialer.customview.SimpleCursorLoader;
import com.elvalio.itelmobiledialer.database.DatabaseHelper;

final class SmsDetailsLoader extends SimpleCursorLoader {
	final ShowSMSDetailsActivity activity;

	SmsDetailsLoader(ShowSMSDetailsActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final Cursor loadInBackground() {
		Cursor cursor = DatabaseHelper.getInstance(getContext()).getSmsDetails(ShowSMSDetailsActivity.number, activity.itemCount + activity.pageSize);
		activity.itemCount = cursor.getCount();
		observeCursor(cursor, DatabaseHelper.smsUri);
		return cursor;
	}
}
