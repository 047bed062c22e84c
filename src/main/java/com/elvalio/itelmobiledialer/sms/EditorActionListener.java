package com.elvalio.itelmobiledialer.sms;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
    final ShowSMSDetailsActivity activity;

    EditorActionListener(ShowSMSDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            activity.onClick(v);
            return true;
        }
        return false;
    }
}
