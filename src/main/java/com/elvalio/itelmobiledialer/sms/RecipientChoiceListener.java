package com.elvalio.itelmobiledialer.sms;

import android.content.DialogInterface;

final class RecipientChoiceListener implements DialogInterface.OnClickListener {
    final NewSMSActivity activity;

    RecipientChoiceListener(NewSMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.addNumberView(new Recipient((String) activity.phoneList.get(which)));
    }
}
