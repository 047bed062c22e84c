package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import java.util.ArrayList;

public class MoneyTransferActivity extends FragmentActivity {
    static TransactionStatusChecker checker;
    static DataTransferConnector.TransferRequest transferRequest = new DataTransferConnector.TransferRequest();
    static DataTransferConnector.AmountResponse amountResponse = new DataTransferConnector.AmountResponse();
    static DataTransferConnector.TransferDetails transferDetails = new DataTransferConnector.TransferDetails();
    static boolean transactionInProgress = false;
    static boolean transferInProgress = false;

    ArrayList countryList = new ArrayList();
    String selectedCountry = "";
    final Handler uiHandler = new Handler();
    int typePosition = 0;
    int countryPosition = 0;
    int amountPosition = 0;
    private final MoneyTransferReceiver receiver = new MoneyTransferReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_transfer_activity);
        checker = TransactionStatusChecker.getInstance(this);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {"login_success_action", "counrty_list_action", "amount_action", "money_transfer_action"}) {
            filter.addAction(action);
        }
        registerReceiver(receiver, filter);
        TransactionStatusChecker.progressDialog = ProgressDialog.show(this, getString(R.string.getting_data), getString(R.string.please_wait));
        TransactionStatusChecker.progressDialog.setCancelable(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.money_transfer_container, new TransferLogFragment()).commit();
        }
        new ServerRequestTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        TransactionStatusChecker.progressDialog.dismiss();
        super.onDestroy();
    }

    final void loadCountryList(String[] entries) {
        new CountryListTask(this, entries).execute();
    }

    final void refreshCountryList() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.money_transfer_container);
        if (page instanceof MoneyTransferFragment) {
            ((MoneyTransferFragment) page).showChoices();
        }
    }

    final void showConfirmation() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.money_transfer_container);
        if (!(page instanceof MoneyTransferFragment)) {
            return; // the user left the form before the answer came
        }
        MoneyTransferFragment form = (MoneyTransferFragment) page;
        transferRequest.transactionType = getString(R.string.money_transfer);
        transferRequest.accountType = form.typeSpinner.getSelectedItem().toString();
        transferRequest.countryCode = form.countrySpinner.getSelectedItem().toString();
        transferRequest.amount = form.amountSpinner.getSelectedItem().toString();
        transferRequest.transactionNumber = form.numberField.getText().toString();
        transferRequest.notificationNumber = form.extraInfo;
        show(new MoneyTransferConfirmationFragment());
    }

    final void show(Fragment page) {
        getSupportFragmentManager().beginTransaction().replace(R.id.money_transfer_container, page).addToBackStack(null).commit();
    }

    final void showLog() {
        selectedCountry = "";
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    final void showResultDialog(String message, boolean transferDone) {
        if (transferDone) {
            showLog();
        }
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    final void showConnectionError(String message) {
        showResultDialog(message, false);
    }
}
