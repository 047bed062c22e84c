package com.elvalio.itelmobiledialer.util;

/**
 * The countries offered for selection: names, dialing codes and flags, in the same order.
 */
public final class CountryData {
    public static final String[] countryNames = new String[0];
    public static final String[] countryCodes = new String[0];
    public static final int[] flagResIds = new int[0];

    private CountryData() {
    }

    public static int getFlagResId(String countryCode) {
        return 0;
    }
}
