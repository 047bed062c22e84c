/*
 * Moves server replies, which are cached on the static checker of MoneyTransferActivity, into the
 * activity and its UI. It branches on the intent action. Login success starts the country list
 * load. The country list action refreshes that list. The amount action either opens the
 * confirmation or reports why the amount was refused. The money transfer action records the result
 * in the transfer log and ends the waiting dialog. The last three branches start by dismissing the
 * shared progress dialog.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elvalio.itelmobiledialer.database.Objects;
import com.elvalio.itelmobiledialer.database.TransferLogEntry;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

final class MoneyTransferReceiver extends BroadcastReceiver
{
    final MoneyTransferActivity activity;

    MoneyTransferReceiver(MoneyTransferActivity activity)
    {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent)
    {
        Log.d("LogMobileMoney", "Activity BroadcastReceived for action  : " + intent.getAction());
        // getAction must be non-null because equals is called on it; an action that matches no
        // branch does nothing.
        if (intent.getAction().equals("login_success_action"))
        {
        	String[] savedCountries = Objects.getInstance(activity).getSavedCountries();
            // With no saved countries there is nothing to request, so the dialog is closed here
            // instead.
            if (savedCountries.length > 0)
            {
                activity.loadCountryList(savedCountries);
            }else{
            	TransactionStatusChecker.progressDialog.dismiss();
            }
            // A list already cached on the checker is appended to the activity's list, so the
            // activity's list must be non-null at this point.
            if (MoneyTransferActivity.checker.countryList != null)
            {
                activity.countryList.addAll(MoneyTransferActivity.checker.countryList);
            }
        }else if (intent.getAction().equals("counrty_list_action")){
            TransactionStatusChecker.progressDialog.dismiss();
            
            // The contents are replaced in place, so the existing list object is kept; the
            // checker's list is adopted only when the activity has none.
            if(activity.countryList != null){
                activity.countryList.clear();
                activity.countryList.addAll(MoneyTransferActivity.checker.countryList);
            }else{
            	activity.countryList = MoneyTransferActivity.checker.countryList;
            }
            
            activity.refreshCountryList();
            
        }else if(intent.getAction().equals("amount_action")){
            TransactionStatusChecker.progressDialog.dismiss();
            MoneyTransferFragment.dialogSuppressed = false;
            MoneyTransferActivity.amountResponse = MoneyTransferActivity.checker.amountResponse;
            
            
            // Code "0" accepts the amount: the amount dialog is dismissed and its static reference
            // cleared before the confirmation is shown.
            if("0".equals(MoneyTransferActivity.amountResponse.code)){
            	if(MoneyTransferFragment.amountDialog != null){
                	MoneyTransferFragment.amountDialog.dismiss();
                	MoneyTransferFragment.amountDialog = null;
                }
            	activity.showConfirmation();
            }else{
                String msg;
                // A non-empty server message takes precedence over the local text for the code.
                if(MoneyTransferActivity.amountResponse.message.length() > 0){
                	activity.showResultDialog(MoneyTransferActivity.amountResponse.message, false);
                }else{
                	
                	// Codes map to local messages. For example, "-9" with an empty message shows
                	// amount_is_too_high, while "-1" and any unlisted code show unknown_error.
                	switch (MoneyTransferActivity.amountResponse.code)
                    {
                        case "-5":
                            msg =  activity.getString(R.string.agent_rate_not_found);
                            break;
                        case "-4":
                            msg =  activity.getString(R.string.agent_low_balance);
                            break;
                        case "-2":
                            msg =  activity.getString(R.string.low_balance);
                            break;
                        case "-10":
                            msg =  activity.getString(R.string.invalid_amount);
                            break;
                        case "-9":
                            msg =  activity.getString(R.string.amount_is_too_high);
                            break;
                        case "-8":
                            msg =  activity.getString(R.string.amount_is_too_low);
                            break;
                        case "-1":
                        default:
                            msg =  activity.getString(R.string.unknown_error);
                            break;
                    }
                	activity.showResultDialog(msg, false);
                }
            }
            
        }else if (intent.getAction().equals("money_transfer_action"))
        {
            TransactionStatusChecker.progressDialog.dismiss();
            // Without a result or the stored transfer details, the connection is only closed;
            // nothing is recorded or reset.
            if (MoneyTransferActivity.checker.transferResult == null || MoneyTransferActivity.transferDetails == null){
            	MoneyTransferActivity.checker.disconnect();
            }
            else
            {
                // transactionId and status must be decimal integer strings, because both go
                // through Integer.parseInt.
                if (!MoneyTransferActivity.checker.transferResult.transactionId.equals(""))
                {
                	TransferLogEntry entry = new TransferLogEntry(Integer.parseInt(MoneyTransferActivity.checker.transferResult.transactionId), MoneyTransferActivity.transferDetails.number, MoneyTransferActivity.transferDetails.amount, Integer.parseInt(MoneyTransferActivity.checker.transferResult.status), System.currentTimeMillis());
                    // With an empty number, the existing row for this transaction id only gets its
                    // new status; otherwise a new row stamped with the current time is inserted.
                    if (!MoneyTransferActivity.transferDetails.number.equals(""))
                    {
                        Objects.getInstance(activity).insertTransferLog(entry);
                    }else{
                    	Objects.getInstance(activity).updateTransferStatus(Integer.parseInt(MoneyTransferActivity.checker.transferResult.transactionId), Integer.parseInt(MoneyTransferActivity.checker.transferResult.status));
                    }
                }
                Log.d("debug_money", MoneyTransferActivity.checker.transferResult.transactionId + " : " + MoneyTransferActivity.checker.transferResult.status);
                
                // Status 2 leaves the confirmation dialog and the connection open. Any other
                // status closes the dialog, clears transferInProgress, disconnects and shows the
                // server message.
                if (Integer.parseInt(MoneyTransferActivity.checker.transferResult.status) != 2 && MoneyTransferConfirmationFragment.progressDialog != null){
                	MoneyTransferConfirmationFragment.progressDialog.dismiss();
                    MoneyTransferConfirmationFragment.progressDialog = null;
                    MoneyTransferActivity.transferInProgress = false;
                    MoneyTransferActivity.checker.disconnect();
                    activity.showResultDialog(MoneyTransferActivity.checker.transferResult.message, true);
                }
                
                // The cached replies are cleared after every non-null result, whatever its status,
                // so the next request starts from an empty state.
                MoneyTransferActivity.amountResponse.clear();
                MoneyTransferActivity.checker.countryList = null;
                MoneyTransferActivity.checker.rateList = null;
                MoneyTransferActivity.checker.amountResponse = null;
                MoneyTransferActivity.checker.transferResult = null;
                MoneyTransferActivity.transferDetails.clear();
            }
        }
    }
}
