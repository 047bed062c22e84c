package com.elvalio.itelmobiledialer.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;

public final class ContactLookup {

    private ContactLookup() {
    }

    private static String[] lookup(Context context, String number) {
        if (number == null || number.length() == 0) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? new String[] { cursor.getString(0), cursor.getString(1) } : null;
        } finally {
            cursor.close();
        }
    }

    public static String getContactName(Context context, String number) {
        String[] contact = lookup(context, number);
        return contact == null ? null : contact[1];
    }

    public static Bitmap getContactPhoto(Context context, String number) {
        String[] contact = lookup(context, number);
        if (contact == null) {
            return null;
        }
        InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contact[0])));
        return in == null ? null : BitmapFactory.decodeStream(in);
    }

    public static Uri getContactPhotoUri(Context context, String number) {
        String[] contact = lookup(context, number);
        if (contact == null) {
            return null;
        }
        return Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                Long.parseLong(contact[0])), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    }

    public static Uri getContactImageUri(Context context, String number) {
        return getContactPhotoUri(context, number);
    }
}
