package com.elvalio.itelmobiledialer.sms;

import android.view.View;

final class SelectAllListener implements View.OnClickListener {
    final SMSHistoryFragmentActivity activity;

    SelectAllListener(SMSHistoryFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}
