/*
 * Passes each click straight to the activity's onClick with the clicked view, and keeps no state
 * of its own.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class MemberButtonClickListener implements View.OnClickListener {
    final SendMessageActivity activity;

    MemberButtonClickListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View sender) {
        activity.onClick(sender);
    }
}
