/*
 * Builds the money transfer confirmation page from the request and cost response held in static
 * fields of MoneyTransferActivity, and prepares a password dialog for the last step. The confirm
 * button goes to ConfirmButtonListener, which opens the dialog; the dialog's OK button goes to
 * OkButtonListener, which checks the password and starts submission. Those listeners and
 * TransactionTimeoutTask read and replace the package-private fields here and the static
 * progressDialog. All of them are set up in onCreateView before any listener can run.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

public final class MoneyTransferConfirmationFragment extends Fragment {
    private Context context;

    private TextView confirmationMessage;

    private TextView amountLabel;

    private TextView countryName;

    private TextView transactionType;
    private TextView accountType;
    private TextView transactionNumber;
    private TextView amount;
    private TextView totalCost;
    private TextView smsCost;
    private TextView notificationNumber;

    private LinearLayout smsCostHolder;
    private LinearLayout notificationNumberHolder;

    private Button confirmButton;
    private Button backButton;
    Dialog passwordDialog;
    TextView errorMessage;
    EditText confirmationPassword;
    private Button okButton;
    /**
     * Created in onCreateView; OkButtonListener posts the transaction timeout on it, so the
     * timeout runs on the thread that created the view.
     */
    Handler handler;
    /**
     * Replaced by each listener that shows an alert, so it holds only the most recently built one.
     */
    AlertDialog.Builder alertBuilder;

    /**
     * Static so TransactionTimeoutTask can check whether processing is still being shown; it stays
     * null until OkButtonListener accepts a password.
     */
    public static ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.money_transfer_confirmation_page_layout, container, false);

        handler = new Handler();

        countryName = (TextView) rootView.findViewById(R.id.country_name);
        confirmationMessage = (TextView) rootView.findViewById(R.id.money_transfer_confirmation_message_holder);
        transactionType = (TextView) rootView.findViewById(R.id.transaction_type);
        accountType = (TextView) rootView.findViewById(R.id.account_type);
        transactionNumber = (TextView) rootView.findViewById(R.id.transaction_number);
        amount = (TextView) rootView.findViewById(R.id.amount);
        totalCost = (TextView) rootView.findViewById(R.id.total_cost);
        smsCost = (TextView) rootView.findViewById(R.id.sms_cost);
        smsCostHolder = (LinearLayout) rootView.findViewById(R.id.sms_cost_holder);
        notificationNumber = (TextView) rootView.findViewById(R.id.notification_number);
        notificationNumberHolder = (LinearLayout) rootView.findViewById(R.id.notification_number_holder);
        confirmButton = (Button) rootView.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new ConfirmButtonListener(this));

        backButton = (Button) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(new BackButtonListener(this));

        // The dialog is built once per view and only shown later; back or an outside touch just
        // closes it without submitting anything.
        passwordDialog = new Dialog(getActivity(), R.style.ThemeTransparent);
        passwordDialog.setContentView(getActivity().getLayoutInflater()
                .inflate(R.layout.money_transfer_password_verfication_layout, null));
        passwordDialog.setCancelable(true);
        passwordDialog.setCanceledOnTouchOutside(true);

        // These views belong to the dialog's content, so they are looked up on the dialog rather
        // than on rootView.
        errorMessage = (TextView) passwordDialog.findViewById(R.id.error_message_holder);
        confirmationPassword = (EditText) passwordDialog.findViewById(R.id.confirmation_password);
        okButton = (Button) passwordDialog.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new OkButtonListener(this));

        amountLabel = (TextView) rootView.findViewById(R.id.amount_label);

        // MoneyTransferActivity must have filled transferRequest and amountResponse before this
        // view is created; their values are shown as they are.
        transactionType.setText(MoneyTransferActivity.transferRequest.transactionType);
        accountType.setText(MoneyTransferActivity.transferRequest.accountType);
        transactionNumber.setText(MoneyTransferActivity.transferRequest.transactionNumber);
        amount.setText(MoneyTransferActivity.transferRequest.amount);
        totalCost.setText(MoneyTransferActivity.amountResponse.totalCost);

        // An empty notification number means no SMS notification, so both the number row and the
        // SMS cost row are hidden; any non-empty number is shown together with its SMS cost.
        if (MoneyTransferActivity.transferRequest.notificationNumber.length() > 0) {
            notificationNumber.setText(MoneyTransferActivity.transferRequest.notificationNumber);
            smsCost.setText(MoneyTransferActivity.amountResponse.smsCost);
        } else {
            notificationNumberHolder.setVisibility(View.GONE);
            smsCostHolder.setVisibility(View.GONE);
        }

        confirmationMessage.setText(MoneyTransferActivity.amountResponse.message);
        countryName.setText(findValueByKey(MoneyTransferActivity.transferRequest.countryCode));
        // For example, if the amount string is "Amount" and the currency code is "EUR", the label
        // reads "Amount (EUR)".
        amountLabel.setText(String.format("%s (%s)", getString(R.string.amount),
                MoneyTransferActivity.checker.currency.code));
        context = getActivity();

        return rootView;
    }

    // Looks up the country name for the given country code, or "" when none matches.
    private String findValueByKey(String key) {
        // Linear scan of the activity's country list in list order; the first item whose code
        // equals the key wins, so a duplicate code returns the earliest name. The casts require
        // the hosting activity to be a MoneyTransferActivity.
        for (int i = 0; i < ((MoneyTransferActivity) getActivity()).countryList.size(); i++) {
            if (((CountryItem) ((MoneyTransferActivity) getActivity()).countryList.get(i)).getCode().equals(key)) {
                return ((CountryItem) ((MoneyTransferActivity) getActivity()).countryList.get(i)).getName();
            }
        }
        return "";
    }
}
