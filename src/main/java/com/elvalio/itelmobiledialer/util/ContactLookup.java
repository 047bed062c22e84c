package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public final class ContactLookup {

    private ContactLookup() {
    }

    public static String getContactName(Context context, String number) {
        return null;
    }

    public static Bitmap getContactPhoto(Context context, String number) {
        return null;
    }

    public static Uri getContactPhotoUri(Context context, String number) {
        return null;
    }

    public static Uri getContactImageUri(Context context, String number) {
        return null;
    }
}
