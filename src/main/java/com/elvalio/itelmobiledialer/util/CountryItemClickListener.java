package com.elvalio.itelmobiledialer.util;

import android.view.View;
import android.widget.AdapterView;

final class CountryItemClickListener implements AdapterView.OnItemClickListener {
    final CountrySelectionActivity activity;

    CountryItemClickListener(CountrySelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
    }
}
