package com.elvalio.itelmobiledialer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Storage of the mobile money data: the saved country list and the transfer log.
 */
public final class Objects {
    public static final Uri transferLogUri = Uri.parse("content://com.elvalio.itelmobiledialer/transfer_log");

    private static Objects instance = null;

    private final Context context;

    private Objects(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Objects getInstance(Context context) {
        if (instance == null) {
            instance = new Objects(context);
        }
        return instance;
    }

    public String[] getSavedCountries() {
        String codes = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getString("money_countries", "");
        return codes.length() > 0 ? codes.split(",") : new String[0];
    }

    public void saveCountries(String codes) {
        context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().putString("money_countries", codes).apply();
    }

    public Cursor getTransferLogCursor() {
        return DatabaseHelper.getInstance(context).getReadableDatabase().query("transfer_log", null, null, null, null, null, "date DESC");
    }

    public void insertTransferLog(TransferLogEntry entry) {
        ContentValues values = new ContentValues();
        values.put("transactionid", entry.transactionId);
        values.put("number", entry.number);
        values.put("amount", entry.amount);
        values.put("status", entry.status);
        values.put("date", entry.date);
        DatabaseHelper.getInstance(context).getWritableDatabase().insertWithOnConflict("transfer_log", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        context.getContentResolver().notifyChange(transferLogUri, null);
    }

    public void updateTransferStatus(int transactionId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        DatabaseHelper.getInstance(context).getWritableDatabase().update("transfer_log", values, "transactionid = " + transactionId, null);
        context.getContentResolver().notifyChange(transferLogUri, null);
    }
}
