/*
 * Picks a phone number through the system contact picker over the ContactsContract phone table,
 * and reads the number back from the Uri the pick returns.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;

public class ContactWrapperImpl extends ContactWrapper {

	@Override
	public final void startContactPick(Activity activity, int requestCode) {
		// The picker's result, holding the chosen row's Uri, arrives in the caller's
		// onActivityResult under requestCode.
		activity.startActivityForResult(new Intent("android.intent.action.PICK",
			ContactsContract.CommonDataKinds.Phone.CONTENT_URI), requestCode);
	}
	
	@Override
	public final void startContactPick(Fragment fragment, int requestCode) {
		fragment.startActivityForResult(new Intent("android.intent.action.PICK", 
			ContactsContract.CommonDataKinds.Phone.CONTENT_URI), requestCode);
	}

	@Override
	public final String getPhoneNumber(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver()
				.query(uri, null, null, null, null);
		try {
			// Only the first row is read; "data1" is the column behind ContactsContract's
			// Phone.NUMBER.
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndex("data1"));
		} finally {
			// Closed in finally, so the cursor is released whether the read returns or throws.
			cursor.close();
		}
	}
}
