package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.DatabaseHelper;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import java.util.HashSet;
import java.util.Set;

// the chat with a number, or with a group when the number is a group's id
public class SendMessageActivity extends FragmentActivity {
    public static String currentNumber = "";
    public static String currentGroupId = "";
    public static boolean isVisible = false;
    public static boolean hasNewMessage = false;
    // this screen's own chat: another chat screen opened over it leaves it as it was
    String recipient = "";
    String groupId = null;
    boolean isGroupChat = false;

    String[] groupMembers;
    String groupName;
    TextView groupNameView;
    EditText messageInput;
    BaseAdapter messageAdapter;
    DatabaseHelper database;
    ImageView presenceStatusImage;
    View promptView;
    Set<String> updatedImages = new HashSet<>();
    private final BroadcastReceiver receiver = new SendMessageBroadcastReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ims_send_message_layout);
        database = DatabaseHelper.getInstance(this);
        recipient = getIntent().getStringExtra("number");
        isGroupChat = database.hasGroup(recipient);
        groupId = isGroupChat ? recipient : null;
        database.markSeen(recipient, isGroupChat);
        groupNameView = (TextView) findViewById(R.id.group_name);
        messageInput = (EditText) findViewById(R.id.message_input);
        presenceStatusImage = (ImageView) findViewById(R.id.presence_status);
        promptView = findViewById(R.id.send_anyway);
        promptView.setOnClickListener(new DismissAndSendClickListener(this));
        findViewById(R.id.send).setOnClickListener(new SendMessageClickListener(this));
        findViewById(R.id.add_member).setOnClickListener(new MemberButtonClickListener(this));
        findViewById(R.id.remove_member).setOnClickListener(new MemberButtonClickListener(this));
        messageAdapter = new CursorAdapter(this, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {
            {
                onContentChanged();
            }

            @Override
            protected void onContentChanged() {
                changeCursor(database.getMessages(groupId != null ? groupId : recipient, groupId != null));
            }

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return getLayoutInflater().inflate(android.R.layout.activity_list_item, parent, false);
            }

            // sent messages show their status, received ones the sender's picture
            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                String sender = cursor.getString(cursor.getColumnIndex("number"));
                ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(cursor.getColumnIndex("messagecontent")));
                ImageView image = (ImageView) view.findViewById(android.R.id.icon);
                if (cursor.getInt(cursor.getColumnIndex("direction")) == 0) {
                    image.setImageResource(status == -1 ? R.drawable.ims_sending_pending
                            : status == 200 ? R.drawable.ims_sending_success : R.drawable.ims_sending_failed);
                } else {
                    updatedImages.remove(sender);
                    image.setImageBitmap(BitmapFactory.decodeFile(getFileStreamPath("pic_" + sender).getPath()));
                }
            }
        };
        ((ListView) findViewById(R.id.messages)).setAdapter(messageAdapter);
        if (isGroupChat) {
            groupName = database.getGroupName(groupId);
            groupNameView.setText(groupName);
            onGroupJoined();
        }
        IntentFilter filter = new IntentFilter("com.elvalio.itelmobiledialer.messageintent");
        filter.addAction("com.elvalio.dialer.dialpad_intent_filter");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        updateRegistrationImage(SIPProvider.registered);
        Intent presence = new Intent("com.elvalio.itelmobiledialer.messageintent");
        presence.putExtra("status_changed", SIPProvider.presenceStore.getStatus(recipient));
        LocalBroadcastManager.getInstance(this).sendBroadcast(presence);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        currentNumber = groupId != null ? "" : recipient;
        currentGroupId = groupId; // null for a 1:1 chat matches no 1:1 message
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        ((CursorAdapter) messageAdapter).changeCursor(null);
        if (!isVisible) { // else the chat under it is shown again and current
            currentNumber = "";
            currentGroupId = "";
        }
        super.onDestroy();
    }

    final void sendMultipleMessage(String[] recipients) {
        if (messageInput.length() != 0) {
            Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            intent.putExtra("sendmessage", groupId == null ? "" : groupId);
            intent.putExtra("to1", recipients);
            intent.putExtra("compose", messageInput.getText().toString());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            messageInput.setText("");
        }
    }

    private void sendGroupRequest(String action, String value) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("group_action", action);
        intent.putExtra("group_id", groupId);
        intent.putExtra("value", value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    final void refreshGroupMembers() {
        setTitle(TextUtils.join(", ", groupMembers));
    }

    final void onGroupJoined() {
        messageInput.setEnabled(true);
        groupMembers = database.getGroupMembers(groupId);
        refreshGroupMembers();
    }

    final void updateBalance(String balance) {
        runOnUiThread(new SetInfoTextTask(this, balance));
    }

    final void updateRegistrationImage(boolean registered) {
        runOnUiThread(new SetRegistrationStatusTask(this, registered ? R.drawable.active : R.drawable.inactive));
    }

    public void onClick(View view) {
        String number = ((EditText) findViewById(R.id.member_number)).getText().toString();
        switch (view.getId()) {
            case R.id.send:
                if (!isGroupChat && SIPProvider.presenceStore.getStatus(recipient) == 4) {
                    promptView.setVisibility(View.VISIBLE);
                } else {
                    sendMultipleMessage(isGroupChat ? groupMembers : new String[]{recipient});
                }
                break;
            case R.id.add_member:
                if (isGroupChat) {
                    sendGroupRequest("add", number);
                } else {
                    // the chat turns into a new group of the peer and the number, open once the switch made it
                    isGroupChat = true;
                    groupMembers = new String[]{recipient, number};
                    messageInput.setEnabled(false);
                    sendGroupRequest("create", TextUtils.join(",", groupMembers));
                }
                break;
            case R.id.remove_member:
                sendGroupRequest("remove", number);
                break;
            case R.id.leave_group:
                sendGroupRequest("leave", "");
                finish();
                break;
            case R.id.group_name:
                new ChangeGroupNameDialogFragment().setOkListener(new GroupNameDialogClickListener(this))
                        .setCancelListener(new GroupNameDialogClickListener(this)).show(getSupportFragmentManager(), "name");
                break;
            case R.id.buttonOK:
            case R.id.buttonCancel:
                ChangeGroupNameDialogFragment dialog = (ChangeGroupNameDialogFragment) getSupportFragmentManager().findFragmentByTag("name");
                if (view.getId() == R.id.buttonOK) {
                    sendGroupRequest("rename", dialog.getGroupName());
                }
                dialog.dismiss();
                break;
        }
    }
}
