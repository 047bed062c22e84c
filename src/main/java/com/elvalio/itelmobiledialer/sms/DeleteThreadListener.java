package com.elvalio.itelmobiledialer.sms;

import android.view.View;

final class DeleteThreadListener implements View.OnClickListener {
    final ShowSMSDetailsActivity activity;

    DeleteThreadListener(ShowSMSDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}
