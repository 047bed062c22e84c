/*
 * Receives broadcasts for an open conversation screen and applies them to the activity's views and
 * shared fields. Each intent is handled by one branch only. A presence status code is checked
 * first, then the first key present among balance, registration, group creation, group name,
 * members, info, leaving, joining and image updates. Group branches act only when the broadcast's
 * group id matches the activity's current group, so updates for other groups are ignored.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

final class SendMessageBroadcastReceiver extends BroadcastReceiver {
    final SendMessageActivity activity;

    SendMessageBroadcastReceiver(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();

        if (extras != null) {
            // -1 marks a missing status. Any value other than 1 to 4 falls through without
            // changing the image.
            int status = extras.getInt("status_changed", -1);

            if (status != -1) {
                // Codes map as 1 online, 2 busy, 3 away and 4 offline. For example, status 2 shows
                // the busy icon.
                if (status == 1) {
                    activity.presenceStatusImage.setImageResource(android.R.drawable.presence_online);
                } else if (status == 4) {
                    activity.presenceStatusImage.setImageResource(android.R.drawable.presence_offline);
                } else if (status == 2) {
                    activity.presenceStatusImage.setImageResource(android.R.drawable.presence_busy);
                } else if (status == 3) {
                    activity.presenceStatusImage.setImageResource(android.R.drawable.presence_away);
                }
            } else if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_balance")) {
                String balance = extras.getString("com.elvalio.itelmobiledialer.message.update_balance");
                activity.updateBalance(balance);
            } else if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_registration_image")) {
                boolean registered = extras.getBoolean("com.elvalio.itelmobiledialer.message.update_registration_image");
                activity.updateRegistrationImage(registered);
            } else if (extras.containsKey("com.elvalio.itelmobiledialer.message.group_created")) {

                // Only a group chat still waiting for its id takes the created group's id. It then
                // becomes the static current group, clears the current number and unlocks the
                // message field. A later creation broadcast cannot replace an id that is already
                // set.
                if (activity.isGroupChat && activity.groupId == null) {
                    activity.groupId = extras.getString("com.elvalio.itelmobiledialer.message.group_created");
                    SendMessageActivity.currentGroupId = activity.groupId;
                    SendMessageActivity.currentNumber = "";
                    activity.messageInput.setEnabled(true);
                    activity.messageInput.setHint("Enter your text");
                }
            } else if (extras.containsKey("update_group_name")) {
                String groupId = extras.getString("update_group_name");

                if (groupId.equals(activity.groupId)) {
                    // The new name is read back from the database, because the intent carries only
                    // the group id.
                    activity.groupName = activity.database.getGroupName(activity.groupId);
                    activity.groupNameView.setText(activity.groupName);
                }
            } else if (extras.containsKey("update_group_members")) {
                String groupId = extras.getString("update_group_members");

                if (groupId.equals(activity.groupId)) {
                    activity.groupMembers = activity.database.getGroupMembers(activity.groupId);
                    activity.refreshGroupMembers();
                }
            } else if (extras.containsKey("update_group_info")) {
                String groupId = extras.getString("update_group_info");

                if (groupId.equals(activity.groupId)) {
                    // Refreshes members and name together, combining the two branches above.
                    activity.groupMembers = activity.database.getGroupMembers(activity.groupId);
                    activity.refreshGroupMembers();

                    activity.groupName = activity.database.getGroupName(activity.groupId);
                    activity.groupNameView.setText(activity.groupName);
                }
            } else if (extras.containsKey("group_left")) {
                if (extras.getString("group_left").equals(activity.groupId)) {
                    activity.finish();
                    Toast.makeText(activity, R.string.you_have_been_kicked, Toast.LENGTH_LONG).show();
                }
            } else if (extras.containsKey("group_joined")) {
                if (extras.getString("group_joined").equals(activity.groupId)) {
                    activity.onGroupJoined();
                }
            } else if (extras.containsKey("image_updated")) {
                String sender = extras.getString("image_updated");

                // Records the sender whose image changed, then notifies the adapter so the visible
                // rows are redrawn.
                activity.updatedImages.add(sender);
                activity.messageAdapter.notifyDataSetChanged();
            }
        }
    }
}
