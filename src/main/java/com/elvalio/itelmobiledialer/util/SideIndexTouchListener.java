package com.elvalio.itelmobiledialer.util;

import android.view.MotionEvent;
import android.view.View;

final class SideIndexTouchListener implements View.OnTouchListener {
    final CountrySelectionActivity activity;

    SideIndexTouchListener(CountrySelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
