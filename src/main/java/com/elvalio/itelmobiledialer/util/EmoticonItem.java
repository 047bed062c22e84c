package com.elvalio.itelmobiledialer.util;

// An emoticon: the code typed in a message and the image drawn for it.
public final class EmoticonItem {
    public final String code;
    public final int iconResId;

    public EmoticonItem(String code, int iconResId) {
        this.code = code;
        this.iconResId = iconResId;
    }
}
