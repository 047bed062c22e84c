package com.elvalio.itelmobiledialer.sms;

import android.view.View;

final class EmoticonButtonListener implements View.OnClickListener {
    final ShowSMSDetailsActivity activity;

    EmoticonButtonListener(ShowSMSDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.emoticonsShown = !activity.emoticonsShown;
        activity.emoticonGrid.setVisibility(activity.emoticonsShown ? View.VISIBLE : View.GONE);
    }
}
