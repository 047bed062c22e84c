package com.elvalio.itelmobiledialer.sms;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

final class SmsHistoryAdapter extends android.support.v4.widget.CursorAdapter {
	final SMSHistoryFragmentActivity activity;

	public SmsHistoryAdapter(SMSHistoryFragmentActivity activity) {
		super(activity, null, true);
		this.activity = activity;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		return null;
	}
}
