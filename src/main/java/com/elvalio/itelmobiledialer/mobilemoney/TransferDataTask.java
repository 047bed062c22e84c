/*
 * Sends an amount request for a MoneyTransferFragment's transfer form over the shared checker's
 * connection. onPreExecute runs on the UI thread; it shows a progress dialog unless
 * dialogSuppressed is set, and saves the three spinner positions on the activity. doInBackground
 * clears the previous amount response and transfer details, then sends the request. onPostExecute
 * reports a connection error only when doInBackground returned the NOT_CONNECTED marker. The
 * server reply is not handled here.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

final class TransferDataTask extends AsyncTask
{
	final MoneyTransferFragment owner;

	TransferDataTask(MoneyTransferFragment moneyTransferFragment)
	{
		this.owner = moneyTransferFragment;
	}
	
	protected final Object doInBackground(Object[] params)
	{
		DataTransferConnector connector;
		if (MoneyTransferActivity.checker.isConnected())
		{
			if (MoneyTransferActivity.checker.isConnected())
			{
				// Both fields are static and shared, so the old reply and details are reset before
				// each new request; the form is cleared only when details exist.
				if (MoneyTransferActivity.amountResponse != null)
				{
					MoneyTransferActivity.amountResponse.clear();
				}
				if (MoneyTransferActivity.transferDetails != null)
				{
					MoneyTransferActivity.transferDetails.clear();
					owner.clearTransferForm();
				}
				// Nothing is sent unless both a country and an amount are selected; in that case
				// the task returns null and onPostExecute leaves the dialog showing.
				if (!(owner.countrySpinner.getSelectedItem() == null || owner.amountSpinner.getSelectedItem() == null))
				{
					Log.v("user_nonce", "Password: ***");
					connector = MoneyTransferActivity.checker.getConnector();
	
					String username = TransactionStatusChecker.username;
					String password = TransactionStatusChecker.password;
					// A null extraInfo is sent as an empty string; serviceId becomes text through
					// concatenation, so 7 is sent as "7".
					if (owner.extraInfo != null)
					{
						DataTransferConnector.sendAmountRequest(connector, username, password, owner.serviceId + "", 
								owner.countrySpinner.getSelectedItem().toString(), 
								owner.amountSpinner.getSelectedItem().toString(), 
								owner.numberField.getText().toString(), 
								owner.extraInfo);
						
					}else{
						DataTransferConnector.sendAmountRequest(connector, username, password, owner.serviceId + "", 
								owner.countrySpinner.getSelectedItem().toString(), 
								owner.amountSpinner.getSelectedItem().toString(), 
								owner.numberField.getText().toString(), "");
						
					}
				}
			}
			else {
				TransactionStatusChecker.progressDialog.dismiss();
				owner.handler.post(new ConnectionClosedToast(this));
			}
			return null;
		}
		// This is returned only when the checker is not connected at the start; no connect attempt
		// is made in this task.
		return "NOT_CONNECTED";
	}

	protected final void onPostExecute(Object result)
	{
		super.onPostExecute(result);
		if ("NOT_CONNECTED".equals(result))
		{
			if (TransactionStatusChecker.progressDialog != null && TransactionStatusChecker.progressDialog.isShowing())
			{
				TransactionStatusChecker.progressDialog.dismiss();
			}
			owner.showErrorDialog(owner.getString(R.string.connection_closed_alert));
		}
	}

	protected final void onPreExecute()
	{
		super.onPreExecute();
		if (TransactionStatusChecker.progressDialog != null && TransactionStatusChecker.progressDialog.isShowing())
		{
			// When dialogSuppressed is set, an existing dialog is left showing and no new one is
			// created.
			if (!MoneyTransferFragment.dialogSuppressed){
				TransactionStatusChecker.progressDialog.dismiss();
			}
		}
		if (!MoneyTransferFragment.dialogSuppressed){
			TransactionStatusChecker.progressDialog = ProgressDialog.show(owner.getActivity(), owner.getString(R.string.getting_data), owner.getString(R.string.please_wait));
			TransactionStatusChecker.progressDialog.setCancelable(true);
		}
		((MoneyTransferActivity) owner.getActivity()).typePosition = owner.typeSpinner.getSelectedItemPosition();
		((MoneyTransferActivity) owner.getActivity()).countryPosition = owner.countrySpinner.getSelectedItemPosition();
		((MoneyTransferActivity) owner.getActivity()).amountPosition = owner.amountSpinner.getSelectedItemPosition();
	}
}
