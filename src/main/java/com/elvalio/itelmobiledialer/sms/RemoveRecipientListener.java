package com.elvalio.itelmobiledialer.sms;

import android.view.View;
import android.widget.LinearLayout;

final class RemoveRecipientListener implements View.OnClickListener {
    final NewSMSActivity activity;

    RemoveRecipientListener(NewSMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.recipientList.remove(v.getTag());
        activity.numbersLayout.removeView((View) v.getParent());
        if (activity.recipientList.size() == 0) {
            activity.numbersLayout.setVisibility(LinearLayout.GONE);
        }
    }
}
