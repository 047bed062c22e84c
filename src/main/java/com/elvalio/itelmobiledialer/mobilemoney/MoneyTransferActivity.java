package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

public class MoneyTransferActivity extends FragmentActivity {
    static TransactionStatusChecker checker;
    static TransactionStatusChecker moneyManager;
    static DataTransferConnector.TransferRequest transferRequest;
    static DataTransferConnector.AmountResponse confirmationInfo;
    static DataTransferConnector.AmountResponse amountResponse;
    static DataTransferConnector.TransferDetails transferDetails;
    static boolean transactionInProgress = false;
    static boolean transferInProgress = false;

    ArrayList countryList = new ArrayList();
    String selectedCountry = "";
    final Handler uiHandler = new Handler();
    int typePosition = 0;
    int countryPosition = 0;
    int amountPosition = 0;

    final void loadCountryList(String[] entries) {
    }

    final void refreshCountryList() {
    }

    final void showConfirmation() {
    }

    final void showResultDialog(String message, boolean transferDone) {
    }

    final void showConnectionError(String message) {
    }
}
