package com.elvalio.itelmobiledialer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.elvalio.itelmobiledialer.sms.SmsMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public static final Uri smsUri = Uri.parse("content://com.elvalio.itelmobiledialer/sms");
    public static final Uri messagesUri = Uri.parse("content://com.elvalio.itelmobiledialer/messages");

    private static DatabaseHelper instance = null;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, "MobileDialer.db", null, 1);
        this.context = context;
    }

    // every table of the app
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE recent_numbers (number TEXT PRIMARY KEY, date INTEGER)");
        // direction 0 sent, 1 received, 2 group notice; status -1 pending, 200 delivered, above failed
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, messagecontent TEXT, date INTEGER,"
                + " status INTEGER, direction INTEGER, groupid TEXT, seen INTEGER, callerid TEXT)");
        db.execSQL("CREATE TABLE groups (groupid TEXT PRIMARY KEY, name TEXT, members TEXT, status INTEGER, joined INTEGER)");
        db.execSQL("CREATE TABLE pictures (number TEXT PRIMARY KEY, hash TEXT)");
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, content TEXT, date INTEGER, type INTEGER)");
        db.execSQL("CREATE TABLE transfer_log (transactionid INTEGER PRIMARY KEY, number TEXT, amount TEXT, status INTEGER, date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only schema so far
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public final void release() {
        synchronized (DatabaseHelper.class) {
            if (instance == this) {
                instance = null;
                close();
            }
        }
    }

    public final void addNumber(String number) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("date", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("recent_numbers", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public final void insertMessage(MessageRecord message) {
        getWritableDatabase().execSQL("INSERT INTO messages (number, messagecontent, date, status, direction, groupid, seen, callerid)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { message.number, message.content, message.time, message.status,
                message.direction, message.groupId, message.seen, message.callId });
        this.context.getContentResolver().notifyChange(messagesUri, null);
    }

    public final void insertGroupMessage(MessageRecord message) {
        insertMessage(message);
    }

    public final void updateMessageStatus(String number, int status, String callId) {
        getWritableDatabase().execSQL("UPDATE messages SET status = ? WHERE number = ? AND callerid = ? AND direction = 0",
                new Object[] { status, number, callId });
        this.context.getContentResolver().notifyChange(messagesUri, null);
    }

    // a chat, oldest first; the cursor follows messagesUri
    public final Cursor getMessages(String id, boolean group) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM messages WHERE "
                + (group ? "groupid = ?" : "groupid = '' AND number = ?") + " ORDER BY _id", new String[] { id });
        cursor.setNotificationUri(this.context.getContentResolver(), messagesUri);
        return cursor;
    }

    // the chat (group id, else number) of the newest unseen message, or null
    public final String getNewestUnseenChat() {
        return getString("SELECT CASE groupid WHEN '' THEN number ELSE groupid END FROM messages WHERE seen = ?"
                + " ORDER BY _id DESC LIMIT 1", "0");
    }

    public final void markSeen(String id, boolean group) {
        getWritableDatabase().execSQL("UPDATE messages SET seen = 1 WHERE " + (group ? "groupid = ?" : "groupid = '' AND number = ?"),
                new Object[] { id });
    }

    public final Cursor getFailedMessages(String number) {
        return getReadableDatabase().rawQuery("SELECT * FROM messages WHERE number = ? AND groupid = '' AND direction = 0"
                + " AND status > 200 ORDER BY _id", new String[] { number });
    }

    public final boolean hasGroup(String groupId) {
        return getGroupName(groupId) != null;
    }

    public final void addGroup(String groupId, String groupName, String groupMembers, int status) {
        updateGroup(groupId, groupName, groupMembers, status, 1);
    }

    public final void updateGroup(String groupId, String groupName, String groupMembers, int status, int joined) {
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO groups VALUES (?, ?, ?, ?, ?)", new Object[] { groupId, groupName, groupMembers, status, joined });
    }

    public final void addGroupNotice(String number, String groupId, String notice) {
        MessageRecord record = new MessageRecord();
        record.number = number;
        record.groupId = groupId;
        record.content = notice;
        record.time = System.currentTimeMillis();
        record.status = 200;
        record.direction = 2;
        record.seen = 1;
        insertMessage(record);
    }

    public final String getGroupName(String groupId) {
        return getString("SELECT name FROM groups WHERE groupid = ?", groupId);
    }

    // the members but this account
    public final String[] getGroupMembers(String groupId) {
        List<String> members = new ArrayList<>(Arrays.asList(getString("SELECT members FROM groups WHERE groupid = ?", groupId).split(",")));
        members.remove(this.context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getString("username", ""));
        members.remove("");
        return members.toArray(new String[0]);
    }

    public final String getProfilePictureHash(String number) {
        String hash = getString("SELECT hash FROM pictures WHERE number = ?", number);
        return hash == null ? "" : hash;
    }

    public final void setProfilePictureHash(String number, String hash) {
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO pictures VALUES (?, ?)", new Object[] { number, hash });
    }

    private String getString(String query, String arg) {
        Cursor cursor = getReadableDatabase().rawQuery(query, new String[] { arg });
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    // type: 0 sent, 1 failed, 2 pending
    public final void insertSms(SmsMessage sms) {
        ContentValues values = new ContentValues();
        values.put("number", sms.number);
        values.put("content", sms.text);
        values.put("date", sms.time);
        values.put("type", sms.status);
        getWritableDatabase().insert("sms", null, values);
        smsChanged();
    }

    // the latest message of each conversation, newest first
    public final Cursor getSmsLogs(int count) {
        return getReadableDatabase().rawQuery("SELECT * FROM sms WHERE _id IN (SELECT MAX(_id) FROM sms GROUP BY number)"
                + " ORDER BY _id DESC LIMIT " + count, null);
    }

    // the latest count messages of the number, oldest first
    public final Cursor getSmsDetails(String number, int count) {
        return getReadableDatabase().rawQuery("SELECT * FROM (SELECT * FROM sms WHERE number = ? ORDER BY _id DESC LIMIT "
                + count + ") ORDER BY _id", new String[] { number });
    }

    public final void deleteSms(String id) {
        getWritableDatabase().delete("sms", "_id = " + id, null);
        smsChanged();
    }

    // deletes the conversations of the messages with these comma separated ids
    public final void deleteSmsLogs(String ids) {
        getWritableDatabase().execSQL("DELETE FROM sms WHERE number IN (SELECT number FROM sms WHERE _id IN (" + ids + "))");
        smsChanged();
    }

    public final void deleteAllSmsLogs() {
        getWritableDatabase().delete("sms", null, null);
        smsChanged();
    }

    // the number as its conversation stores it (same digits)
    public final String resolveNumber(String number) {
        String digits = number.replaceAll("\\D", "");
        Cursor cursor = getReadableDatabase().rawQuery("SELECT DISTINCT number FROM sms", null);
        try {
            while (cursor.moveToNext()) {
                if (cursor.getString(0).replaceAll("\\D", "").equals(digits)) {
                    return cursor.getString(0);
                }
            }
        } finally {
            cursor.close();
        }
        return number;
    }

    private void smsChanged() {
        this.context.getContentResolver().notifyChange(smsUri, null);
    }
}
