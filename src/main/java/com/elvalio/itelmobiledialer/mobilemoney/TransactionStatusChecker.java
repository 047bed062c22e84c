package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.ArrayList;

/**
 * Keeps the connection to the mobile money server and the latest answers it gave.
 */
final class TransactionStatusChecker {
    static String username = "";
    static String password = "";
    static ProgressDialog progressDialog;

    private static TransactionStatusChecker instance = null;

    private final Context context;

    ArrayList countryList;
    ArrayList rateList;
    DataTransferConnector.AmountResponse amountResponse;
    DataTransferConnector.TransferResult transferResult;
    DataTransferConnector.Currency currency = new DataTransferConnector.Currency();

    private TransactionStatusChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    static synchronized TransactionStatusChecker getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionStatusChecker(context);
        }
        return instance;
    }

    void checkStatus() {
    }

    void connect() {
    }

    void disconnect() {
    }

    boolean isConnected() {
        return false;
    }

    DataTransferConnector getConnector() {
        return null;
    }
}
