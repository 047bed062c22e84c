package com.elvalio.itelmobiledialer.sms;

import android.view.View;

final class RemoveRecipientListener implements View.OnClickListener {
    final NewSMSActivity activity;

    RemoveRecipientListener(NewSMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}
