package com.elvalio.itelmobiledialer.util;

import android.view.GestureDetector;

final class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {
    final CountrySelectionActivity activity;

    private SideIndexGestureListener(CountrySelectionActivity activity) {
        this.activity = activity;
    }

    SideIndexGestureListener(CountrySelectionActivity activity, byte unused) {
        this(activity);
    }
}
