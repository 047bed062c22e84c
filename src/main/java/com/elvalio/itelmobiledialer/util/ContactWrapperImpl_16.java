/*
 * Contact pick path for API level 4, over the legacy Contacts.Phones table.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Contacts;
import android.support.v4.app.Fragment;

public class ContactWrapperImpl_16 extends ContactWrapper {
	@Override
	public final void startContactPick(Activity activity, int requestCode) {
		// Same picker flow as ContactWrapperImpl but on Contacts.Phones.CONTENT_URI, since
		// ContactsContract is not on that level.
		activity.startActivityForResult(new Intent("android.intent.action.PICK", 
					Contacts.Phones.CONTENT_URI), requestCode);
	}
	
	@Override
	public final void startContactPick(Fragment fragment, int requestCode) {
		fragment.startActivityForResult(new Intent("android.intent.action.PICK", Contacts.Phones.CONTENT_URI), requestCode);
	}

	@Override
	public final String getPhoneNumber(Context context, Uri uri) {
		// Returns an empty string for every uri, so a pick on this path yields no number.
		return "";
	}
}
