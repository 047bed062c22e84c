package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import java.util.ArrayList;

/**
 * Turns message text into styled text, drawing the emoticon codes it contains as images.
 */
public final class TextFormatter {
    // the emoticon images, in the order of emoticonItems
    public static final int[] emoticons = { R.drawable.emo_smile, R.drawable.emo_sad, R.drawable.emo_wink, R.drawable.emo_laugh };
    private static final String[] codes = { ":)", ":(", ";)", ":D" };
    // the EmoticonItem of each emoticon
    public static final ArrayList emoticonItems = new ArrayList();

    static {
        for (int i = 0; i < emoticons.length; i++) {
            emoticonItems.add(new EmoticonItem(codes[i], emoticons[i]));
        }
    }

    private TextFormatter() {
    }

    public static CharSequence formatText(Context context, String text) {
        Spannable spannable = toSpannable(context, text);
        for (int i = 0; i < text.length(); i++) {
            for (int e = 0; e < emoticonItems.size(); e++) {
                EmoticonItem item = (EmoticonItem) emoticonItems.get(e);
                if (text.startsWith(item.code, i)) {
                    spannable.setSpan(new ImageSpan(context, item.iconResId), i, i + item.code.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    i += item.code.length() - 1;
                    break;
                }
            }
        }
        return spannable;
    }

    public static Spannable toSpannable(Context context, String text) {
        return new android.text.SpannableString(text);
    }
}
