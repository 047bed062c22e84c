package com.elvalio.itelmobiledialer.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {
    final CountrySelectionActivity activity;

    SideIndexGestureListener(CountrySelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        CountrySelectionActivity.touchX = e.getX();
        CountrySelectionActivity.touchY = e.getY();
        activity.updateIndexPosition();
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return onDown(e2);
    }
}
