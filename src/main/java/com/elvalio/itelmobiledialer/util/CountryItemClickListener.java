package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class CountryItemClickListener implements AdapterView.OnItemClickListener {
    final CountrySelectionActivity activity;

    CountryItemClickListener(CountrySelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        CountryListAdapter adapter = (CountryListAdapter) parent.getAdapter();
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("country_name", adapter.countryNames[position])
                .putExtra("country_code", adapter.countryCodes[position]));
        activity.finish();
    }
}
