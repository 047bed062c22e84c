package com.elvalio.itelmobiledialer.util;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;

final class SearchTextWatcher implements TextWatcher {
    final CountrySelectionActivity activity;
    private final CountryListAdapter all;

    SearchTextWatcher(CountrySelectionActivity activity) {
        this.activity = activity;
        this.all = (CountryListAdapter) activity.countryList.getAdapter();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString().trim().toLowerCase();
        CountrySelectionActivity.sideIndexEnabled = text.length() == 0;
        ArrayList names = new ArrayList(), flags = new ArrayList(), codes = new ArrayList();
        for (int i = 0; i < all.countryNames.length; i++) {
            if (all.countryNames[i].toLowerCase().startsWith(text)) {
                names.add(all.countryNames[i]);
                flags.add(all.flagResIds[i]);
                codes.add(all.countryCodes[i]);
            }
        }
        activity.countryList.setAdapter(new CountryListAdapter(activity, names, flags, codes));
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
