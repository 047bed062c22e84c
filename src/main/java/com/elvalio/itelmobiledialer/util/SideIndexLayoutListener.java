package com.elvalio.itelmobiledialer.util;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SideIndexLayoutListener implements ViewTreeObserver.OnPreDrawListener {
    final CountrySelectionActivity activity;

    SideIndexLayoutListener(CountrySelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreDraw() {
        for (int i = activity.sideIndex.getChildCount(); i < activity.indexItems.size(); i++) {
            TextView letter = new TextView(activity);
            letter.setText((String) ((Object[]) activity.indexItems.get(i))[0]);
            activity.sideIndex.addView(letter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        return true;
    }
}
