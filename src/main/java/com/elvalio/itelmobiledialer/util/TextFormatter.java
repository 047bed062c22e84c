package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.text.Spannable;

import java.util.ArrayList;

/**
 * Turns message text into styled text, drawing the emoticon codes it contains as images.
 */
public final class TextFormatter {
    // the emoticon images, in the order of emoticonItems
    public static final int[] emoticons = new int[0];
    // the EmoticonItem of each emoticon
    public static final ArrayList emoticonItems = new ArrayList();

    private TextFormatter() {
    }

    public static CharSequence formatText(Context context, String text) {
        return null;
    }

    public static Spannable toSpannable(Context context, String text) {
        return null;
    }
}
