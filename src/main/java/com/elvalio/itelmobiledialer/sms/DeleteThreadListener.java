package com.elvalio.itelmobiledialer.sms;

import android.view.View;

import com.elvalio.itelmobiledialer.database.DatabaseHelper;

final class DeleteThreadListener implements View.OnClickListener {
    final ShowSMSDetailsActivity activity;

    DeleteThreadListener(ShowSMSDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DatabaseHelper.getInstance(activity).deleteSmsLogs("" + activity.adapter.getItemId(0));
        activity.finish();
    }
}
