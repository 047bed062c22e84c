/*
 * Click handler that hides the activity's prompt view, then calls sendMultipleMessage. In a group
 * chat it passes the group's member list; otherwise it passes a one-element array holding the
 * recipient.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class DismissAndSendClickListener implements View.OnClickListener {
    final SendMessageActivity activity;

    DismissAndSendClickListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.promptView.setVisibility(View.GONE);
        if (activity.isGroupChat) {
            activity.sendMultipleMessage(activity.groupMembers);
        } else {
            activity.sendMultipleMessage(new String[]{activity.recipient});
        }
    }
}
