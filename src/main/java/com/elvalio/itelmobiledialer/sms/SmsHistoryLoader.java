/*
 * Loads the SMS log for SMSHistoryFragmentActivity on the loader's background thread. The
 * requested size is pageIndex * pageSize, so page 2 asks getSmsLogs for 100. The cursor and its
 * count are written straight into the activity's cursor and itemCount fields, which onLoadFinished
 * and onClick read later. After a successful query, the cursor is passed with
 * DatabaseHelper.smsUri to observeCursor.
 */
package com.elvalio.itelmobiledialer.sms;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.elvalio.itelmobiledialer.customview.SimpleCursorLoader;
import com.elvalio.itelmobiledialer.database.DatabaseHelper;

final class SmsHistoryLoader extends SimpleCursorLoader {
	final SMSHistoryFragmentActivity activity;
	SmsHistoryLoader(SMSHistoryFragmentActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final Cursor loadInBackground() {
		return loadSmsCursor();
	}

	public final Cursor loadSmsCursor() {
		try {
			activity.cursor = DatabaseHelper.getInstance(getContext()).getSmsLogs(activity.pageIndex * activity.pageSize);
		} catch (SQLException e) {
			e.printStackTrace();
			// On an SQLException the activity's cursor becomes null, itemCount keeps its previous
			// value, and null is returned to the loader.
			activity.cursor = null;
		}
		if (activity.cursor != null) {
			activity.itemCount = activity.cursor.getCount();
			observeCursor(activity.cursor, DatabaseHelper.smsUri);
		}
		return activity.cursor;
	}	
}
