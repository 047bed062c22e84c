package com.elvalio.itelmobiledialer.database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class DatabaseHelper {
    public static final Uri smsUri = Uri.parse("content://com.elvalio.itelmobiledialer/sms");

    private static DatabaseHelper instance = null;
    private final Context context;

    private DatabaseHelper(Context context) {
        this.context = context;
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public final void release() {
    }

    public final void close() {
    }

    public final void addNumber(String number) {
    }

    public final void insertMessage(MessageRecord message) {
    }

    public final void insertGroupMessage(MessageRecord message) {
    }

    public final void updateMessageStatus(String number, int status, String callId) {
    }

    public final Cursor getFailedMessages(String number) {
        return null;
    }

    public final boolean hasGroup(String groupId) {
        return false;
    }

    public final void addGroup(String groupId, String groupName, String groupMembers, int status) {
    }

    public final void updateGroup(String groupId, String groupName, String groupMembers, int status, int joined) {
    }

    public final void addGroupNotice(String number, String groupId, String notice) {
    }

    public final String getGroupName(String groupId) {
        return "";
    }

    public final String[] getGroupMembers(String groupId) {
        return new String[0];
    }

    public final String getProfilePictureHash(String number) {
        return "";
    }

    public final Cursor getSmsLogs(int offset) {
        return null;
    }

    public final void deleteSms(String id) {
    }

    public final void deleteSmsLogs(String ids) {
    }

    public final void deleteAllSmsLogs() {
    }

    public final String resolveNumber(String number) {
        return "";
    }
}
