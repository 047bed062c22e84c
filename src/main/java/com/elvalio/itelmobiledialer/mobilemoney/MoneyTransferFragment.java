package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.Dialog;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;

public final class MoneyTransferFragment extends Fragment {
    static boolean dialogSuppressed = false;
    static Dialog amountDialog;

    Spinner typeSpinner;
    Spinner countrySpinner;
    Spinner amountSpinner;
    EditText numberField;
    String extraInfo;
    int serviceId = 0;
    Handler handler;

    final void clearTransferForm() {
    }

    final void showErrorDialog(String message) {
    }
}
