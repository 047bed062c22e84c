package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import java.util.ArrayList;

public final class MoneyTransferFragment extends Fragment implements View.OnClickListener {
    static boolean dialogSuppressed = false;
    static Dialog amountDialog;

    Spinner typeSpinner;
    Spinner countrySpinner;
    Spinner amountSpinner;
    EditText numberField;
    private EditText notificationField;
    String extraInfo;
    int serviceId = 0;
    Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.money_transfer_form, container, false);
        handler = new Handler();
        typeSpinner = (Spinner) view.findViewById(R.id.transfer_type);
        countrySpinner = (Spinner) view.findViewById(R.id.transfer_country);
        amountSpinner = (Spinner) view.findViewById(R.id.transfer_amount);
        numberField = (EditText) view.findViewById(R.id.transfer_number);
        notificationField = (EditText) view.findViewById(R.id.notification_number);
        typeSpinner.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.money_transfer_types, android.R.layout.simple_spinner_item));
        view.findViewById(R.id.send_transfer).setOnClickListener(this);
        showChoices();
        return view;
    }

    final void showChoices() {
        MoneyTransferActivity activity = (MoneyTransferActivity) getActivity();
        ArrayList amounts = MoneyTransferActivity.checker.rateList;
        countrySpinner.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_item, activity.countryList));
        amountSpinner.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_item, amounts != null ? amounts : new ArrayList()));
        select(typeSpinner, activity.typePosition);
        select(countrySpinner, activity.countryPosition);
        select(amountSpinner, activity.amountPosition);
    }

    private static void select(Spinner spinner, int position) {
        if (position < spinner.getCount()) {
            spinner.setSelection(position);
        }
    }

    @Override
    public void onClick(View v) {
        serviceId = typeSpinner.getSelectedItemPosition() + 1;
        extraInfo = notificationField.getText().toString();
        ((MoneyTransferActivity) getActivity()).selectedCountry = String.valueOf(countrySpinner.getSelectedItem());
        new TransferDataTask(this).execute();
    }

    final void clearTransferForm() {
        MoneyTransferActivity.transferRequest = new DataTransferConnector.TransferRequest();
    }

    final void showErrorDialog(String message) {
        ((MoneyTransferActivity) getActivity()).showConnectionError(message);
    }
}
