package com.elvalio.itelmobiledialer.database;

import android.content.Context;
import android.database.Cursor;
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
        return new String[0];
    }

    public Cursor getTransferLogCursor() {
        return null;
    }

    public void insertTransferLog(TransferLogEntry entry) {
    }

    public void updateTransferStatus(int transactionId, int status) {
    }
}
