package com.elvalio.itelmobiledialer.util;

import android.view.MotionEvent;
import android.view.View;

final class SideIndexTouchListener implements View.OnTouchListener {
    final CountrySelectionActivity activity;

    SideIndexTouchListener(CountrySelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.scrollText.setVisibility(View.INVISIBLE);
        }
        return CountrySelectionActivity.sideIndexEnabled && activity.gestureDetector.onTouchEvent(event);
    }
}
