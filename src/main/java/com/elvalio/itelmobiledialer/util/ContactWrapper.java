/*
 * Gives access to the phone book through one of two platform-specific subclasses, chosen at
 * runtime by API level, which start a contact pick and read the picked number. The shared part,
 * loadContacts, reads every phone number once and groups display names under the id from
 * DialNumberEncoder. Numbers written in different forms therefore share one entry. getContactIds
 * and getContactNames then read that map.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ContactWrapper 
{
	private static ContactWrapper instance = null;
	// contact id (the number as DialNumberEncoder.encode(String, String) gives it) -> names it is saved under
	private final Map contactNames = new HashMap();
	
	public abstract void startContactPick(Activity activity, int requestCode);
	
	public abstract void startContactPick(Fragment fragment, int requestCode);
	
	public abstract String getPhoneNumber(Context context, Uri uri);
	
	// reads every phone number of the phone book but the account's own (username), once; returns this wrapper
	public final ContactWrapper loadContacts(Context context, String username) {
		// Only two columns are asked for: column 0 is the number, column 1 the display name.
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String number = cursor.getString(0);
				if (number == null) {
					continue;
				}
				// E.g. "+1 (555) 010-0000" and "0015550100000" both become "15550100000" and so
				// share one list of names.
				String id = DialNumberEncoder.encode(number, username);
				if (id.length() == 0 || id.equals(username)) {
					continue;
				}
				List names = (List) contactNames.get(id);
				// The entry is made even when the name below is null, so getContactIds can hold
				// ids whose name list is empty.
				if (names == null) {
					names = new ArrayList();
					contactNames.put(id, names);
				}
				String name = cursor.getString(1);
				// A name saved twice under one number is listed once.
				if (name != null && !names.contains(name)) {
					names.add(name);
				}
			}
			cursor.close();
		}
		return this;
	}
	
	public final Set getContactIds() {
		// Returns the map's live key view, which changes if loadContacts runs again.
		return contactNames.keySet();
	}
	
	public final List getContactNames(String id) {
		List names = (List) contactNames.get(id);
		// Never null: an unknown id gets a new empty list, while a known id returns the stored
		// list itself.
		return names == null ? new ArrayList() : names;
	}
	
	public static ContactWrapper getInstance() {
		
		String className = null;// platform-dependent implementation class name
		
		// DONUT is API level 4; only that level takes the legacy implementation.
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.DONUT)	// for 1.6
		{
			className ="com.elvalio.itelmobiledialer.util.ContactWrapperImpl_16";
		}		
		else {
			className ="com.elvalio.itelmobiledialer.util.ContactWrapperImpl";
		}
		try {
			// A new instance is made on every call and replaces the static field, so names loaded
			// into an earlier instance are not carried over.
			instance = Class.forName(className).asSubclass(ContactWrapper.class)
					.newInstance();
		} catch (Exception ex) {
			// Any reflection failure, such as a missing class, a class that is not a subclass, or
			// no usable no-arg constructor, surfaces as IllegalStateException.
			throw new IllegalStateException(ex);
		}
		
		return instance;
	}
}
