package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class SendMessageClickListener3 implements View.OnClickListener {
    final SendMessageActivity activity;

    SendMessageClickListener3(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View sender) {
        activity.onClick(sender);
    }
}
