package com.elvalio.itelmobiledialer.ims;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.DatabaseHelper;

import java.util.HashSet;
import java.util.Set;

public class SendMessageActivity extends FragmentActivity {
    public static String currentNumber = "";
    public static String currentGroupId = "";
    public static boolean isVisible = false;
    public static boolean hasNewMessage = false;
    static String recipient = "";
    static String groupId = null;
    static boolean isGroupChat = false;

    String[] groupMembers;
    String groupName;
    TextView groupNameView;
    EditText messageInput;
    BaseAdapter messageAdapter;
    DatabaseHelper database;
    ImageView presenceStatusImage;
    View promptView;
    Set<String> updatedImages = new HashSet<>();

    final void sendMultipleMessage(String[] recipients) {
    }

    final void refreshGroupMembers() {
    }

    final void onGroupJoined() {
    }

    final void updateBalance(String balance) {
    }

    final void updateRegistrationImage(boolean registered) {
    }

    public void onClick(View view) {
    }
}
