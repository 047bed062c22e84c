package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvalio.itelmobiledialer.database.Objects;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps the connection to the mobile money server and the latest answers it gave.
 */
final class TransactionStatusChecker {
    static String username = "";
    static String password = "";
    static ProgressDialog progressDialog;

    private static TransactionStatusChecker instance = null;

    private final Context context;
    private DataTransferConnector connector;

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
        new StatusRequestTask(context).execute();
    }

    synchronized void connect() {
        if (isConnected()) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");
        try {
            final DataTransferConnector login = new DataTransferConnector(
                    prefs.getString("money_server_address", context.getString(R.string.money_server_address)));
            login.send("LOGIN", username, password);
            String answer = login.readLine();
            if (answer == null || !answer.startsWith("LOGIN\t")) {
                login.close();
                return;
            }
            connector = login;
            login.keepOpen();
            handleAnswer(answer);
            new Thread("MoneyServerReader") {
                public void run() {
                    for (String line; (line = login.readLine()) != null; ) {
                        handleAnswer(line);
                    }
                    login.close();
                }
            }.start();
        } catch (IOException | RuntimeException e) {
            // a connection opened before the failure is closed
            if (connector != null) {
                connector.close();
            }
            connector = null;
        }
    }

    void disconnect() {
        if (connector != null) {
            connector.close();
        }
    }

    boolean isConnected() {
        return connector != null && connector.isOpen();
    }

    DataTransferConnector getConnector() {
        return connector;
    }

    private void handleAnswer(String line) {
        String[] fields = line.split("\t", -1);
        String action;
        if (fields[0].equals("LOGIN") || fields[0].equals("COUNTRIES")) {
            currency.code = fields[1];
            ArrayList countries = new ArrayList();
            for (String country : fields[2].split(",")) {
                String[] parts = country.split(":");
                if (parts.length == 2) {
                    countries.add(new CountryItem(parts[0], parts[1]));
                }
            }
            Objects.getInstance(context).saveCountries(fields[2].replaceAll(":[^,]*", ""));
            countryList = countries;
            rateList = new ArrayList(Arrays.asList(fields[3].split(",")));
            action = fields[0].equals("LOGIN") ? "login_success_action" : "counrty_list_action";
        } else if (fields[0].equals("AMOUNT")) {
            DataTransferConnector.AmountResponse response = new DataTransferConnector.AmountResponse();
            response.code = fields[1];
            response.message = fields[2];
            response.totalCost = fields[3];
            response.smsCost = fields[4];
            amountResponse = response;
            action = "amount_action";
        } else if (fields[0].equals("TRANSFER")) {
            DataTransferConnector.TransferResult result = new DataTransferConnector.TransferResult();
            result.transactionId = fields[1];
            result.status = fields[2];
            result.message = fields[3];
            transferResult = result;
            action = "money_transfer_action";
        } else if (fields[0].equals("PENDING")) {
            for (String transfer : fields[1].split(",")) {
                String[] parts = transfer.split(":");
                if (parts.length == 2) {
                    Objects.getInstance(context).updateTransferStatus(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
                }
            }
            action = "check_status_action";
        } else {
            return;
        }
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }
}
