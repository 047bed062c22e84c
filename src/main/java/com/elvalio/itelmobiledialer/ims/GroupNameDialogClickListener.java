/*
 * Hands each click to the activity's onClick with the same view, so all of the handling lives in
 * the activity.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class GroupNameDialogClickListener implements View.OnClickListener {
    final SendMessageActivity activity;

    GroupNameDialogClickListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View sender) {
        activity.onClick(sender);
    }
}
