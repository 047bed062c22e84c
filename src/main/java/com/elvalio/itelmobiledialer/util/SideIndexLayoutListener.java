package com.elvalio.itelmobiledialer.util;

import android.view.ViewTreeObserver;

final class SideIndexLayoutListener implements ViewTreeObserver.OnPreDrawListener {
    final CountrySelectionActivity activity;

    SideIndexLayoutListener(CountrySelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreDraw() {
        return true;
    }
}
