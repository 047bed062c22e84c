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
	public final void startContactPick(Activity paramActivity, int paramInt) {
		paramActivity.startActivityForResult(new Intent("android.intent.action.PICK",
			ContactsContract.CommonDataKinds.Phone.CONTENT_URI), paramInt);
	}
	
	@Override
	public final void startContactPick(Fragment paramFragment, int paramInt) {
		paramFragment.startActivityForResult(new Intent("android.intent.action.PICK", 
			ContactsContract.CommonDataKinds.Phone.CONTENT_URI), paramInt);
	}

	@Override
	public final String getPhoneNumber(Context paramContext, Uri paramUri) {
		Cursor cursor = paramContext.getContentResolver()
				.query(paramUri, null, null, null, null);
		try {
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndex("data1"));
		} finally {
			cursor.close();
		}
	}
}
