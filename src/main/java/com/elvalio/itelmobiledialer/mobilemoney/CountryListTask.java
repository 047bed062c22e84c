/*
 * Background task that sends a request for the given country entries over the shared checker's
 * connection, connecting first if needed. A progress dialog held in a static field of
 * TransactionStatusChecker is shown before the work starts. This task dismisses it only on the
 * paths that send nothing. If the connection fails, a toast is posted back to the activity.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

//A task class for requesting information from server
final class CountryListTask extends AsyncTask
{
	final MoneyTransferActivity activity;
	final String[] entries;
	
	CountryListTask(MoneyTransferActivity activity, String[] entries)
	{
		this.activity = activity;
		this.entries = entries;
	}

	protected final Object doInBackground(Object[] params)
	{
		
		if (!MoneyTransferActivity.checker.isConnected()){
			MoneyTransferActivity.checker.connect();
		}
		if (MoneyTransferActivity.checker.isConnected())
		{
			// An empty entries array sends nothing, so the dialog is closed here.
			if (this.entries.length > 0)
			{
				DataTransferConnector.sendCountryRequest(MoneyTransferActivity.checker.getConnector(), this.entries, TransactionStatusChecker.username, TransactionStatusChecker.password);
			}else{
				TransactionStatusChecker.progressDialog.dismiss();
			}

		}else{
			TransactionStatusChecker.progressDialog.dismiss();
			// The toast is posted to uiHandler because doInBackground runs off the UI thread.
			this.activity.uiHandler.post(new UpdateFailedToast(this));
		}
		return null;
	}

	protected final void onPreExecute()
	{
		// isShowing is called without a null check, so progressDialog must already exist; a dialog
		// that is still visible is kept rather than replaced.
		if (!TransactionStatusChecker.progressDialog.isShowing()){
			TransactionStatusChecker.progressDialog.dismiss();
			TransactionStatusChecker.progressDialog = ProgressDialog.show(this.activity, this.activity.getString(R.string.getting_data), this.activity.getString(R.string.please_wait));
		}
		
		TransactionStatusChecker.progressDialog.setCancelable(true);
	}
}
