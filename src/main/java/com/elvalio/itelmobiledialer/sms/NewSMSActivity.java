/*
 * Builds the recipient list and text for a new SMS, then hands them to the dialer GUI as a local
 * broadcast and closes. A number typed into the input becomes a Recipient with a looked-up name;
 * an empty input opens the contact picker instead, and the picked number comes back through
 * onActivityResult. Each added Recipient gets a row in numbersLayout whose remove button carries
 * that Recipient as its tag. The info text and registration icon are updated by Runnables posted
 * to a Handler. phoneList and contactName are kept across recreation through the saved-state
 * Bundle.
 */
package com.elvalio.itelmobiledialer.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.ContactWrapper;
import com.elvalio.itelmobiledialer.util.ForegroundTracker;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NewSMSActivity extends Activity {
	/**
	 * Starts as a three-slot array in onCreate, but each send replaces it with an array exactly as
	 * long as recipientList.
	 */
	private String[] recipientNumbers;
	/**
	 * Raw list of Recipient objects; addNumberView appends one per row, and sending appends the
	 * still-typed number as well.
	 */
	ArrayList recipientList;
	private EditText recipientInput;
	private TextView messageBody;
	LinearLayout numbersLayout;
	/**
	 * Used by onCreateDialog: its first element is removed and used as the dialog title, and the
	 * remaining elements become the choices.
	 */
	List phoneList = new LinkedList();
	private String contactName;
	private BroadcastReceiver receiver;
	private Handler handler;

	/**
	 * Built in the constructor so the same instance is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	public NewSMSActivity () {
        this.receiver = new NewSmsReceiver(this);
    }
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before setInfoText and setRegistrationStatus run at the end of onCreate,
		// since both post to it.
		handler = new Handler();
		setContentView(R.layout.sms_new_sms_layout);

		recipientInput = (EditText) findViewById(R.id.recipient_number);
		// The view is cast to EditText but stored as a TextView; only getText is used on it.
		messageBody = (EditText) findViewById(R.id.message_body);
		
		this.recipientNumbers = new String[3];
		
		Bundle extras = getIntent().getExtras();
		if(extras!=null)
		{
			// A "to1" extra only pre-fills the input; it becomes a recipient only when sending or
			// when add_contact is pressed.
			if(extras.containsKey("to1")){
				recipientInput.setText(extras.getString("to1"));
			}
		}		
		

		
		if(savedInstanceState!=null){
			// Replaces the empty LinkedList from the field initializer with the list written in
			// onSaveInstanceState.
			this.phoneList = (List) savedInstanceState.getSerializable("phoneList");
			this.contactName = savedInstanceState.getString("name");
		}
		

		recipientList = new ArrayList();

		numbersLayout = (LinearLayout) findViewById(R.id.numbers);
		// The recipient area starts empty; rows are added only by addNumberView.
		numbersLayout.removeAllViews();
		
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));		
		setInfoText(ITelMobileDialerGUI.infoText);
		setRegistrationStatus(SIPProvider.registered);	    
	
	}//end onCreate

	@Override
	protected void onUserLeaveHint() {
	    super.onUserLeaveHint();
	    // onUserLeaveHint fires when the user leaves by choice, such as pressing Home, and not on
	    // every pause; onResume pairs it with markResumed.
	    ForegroundTracker.markPaused();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ForegroundTracker.markResumed();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("name", this.contactName);
		outState.putSerializable("phoneList", (Serializable) this.phoneList);
	}


	/**
	 * For send_sms, a number still in the input is sent along with the added rows. For example,
	 * two rows plus a typed "555" give a three-element "to1" array.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_sms: {
			String number = recipientInput.getText().toString();
			if (!number.equals("")) {
				Recipient recipient = new Recipient(number);
				recipientList.add(recipient);
			}
			// Copies only the number field of each Recipient, keeping the order in which they were
			// added.
			this.recipientNumbers = new String[recipientList.size()];
			for (int index = 0; index < this.recipientList.size(); ++index) {
				Recipient recipient = (Recipient) recipientList.get(index);
				this.recipientNumbers[index] = recipient.number;
			}
			// Zero only when no rows were added and the input is empty.
			if(this.recipientList.size()==0){
				Toast.makeText(this, R.string.no_number_found, Toast.LENGTH_LONG).show();
			}else{
				// The extras are a "sendsms" marker with an empty value, the String[] of numbers
				// under "to1", and the body under "compose".
				Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
				intent.putExtra("sendsms", "");
				intent.putExtra("to1", recipientNumbers);
				intent.putExtra("compose", messageBody.getText().toString());
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				this.finish();
			}
			break;
		}
		case R.id.add_contact:
			if (recipientInput.getText().toString().equals("")) {
				// An empty input means there is nothing to look up, so the contact picker is
				// opened; its result arrives in onActivityResult.
				ContactWrapper.getInstance().startContactPick(this, v.getId());
			} else {
				String number = recipientInput.getText().toString();
				String name = ContactLookup.getContactName(getApplicationContext(), number);
				// A missing name becomes "" because addNumberView calls name.equals("") and would
				// throw on null.
				if(name == null) name = "";
				Recipient recipient = new Recipient(name, number);
				addNumberView(recipient);
			}
			break;
		}

	}

	public final void addNumberView(Recipient recipient) {
		LinearLayout container = (LinearLayout) View.inflate(this, R.layout.sms_number_item, null);
		// The Recipient is added before the tag is set, so the get(size - 1) below returns this
		// Recipient.
		recipientList.add(recipient);

		TextView numberView = (TextView) container.findViewById(R.id.number);
		if(recipient.name.equals("")){
			numberView.setText(recipient.number);
		}else{
			numberView.setText(recipient.name);
		}
		// Clearing the input stops the same number from being added again as an extra recipient on
		// send.
		recipientInput.setText("");
		if (recipientList.size() > 0) {
			this.numbersLayout.setVisibility(LinearLayout.VISIBLE);
		}
		Button removeButton = (Button) container.findViewById(R.id.remove_button);
		removeButton.setTag(this.recipientList.get(this.recipientList.size() - 1));
		removeButton.setOnClickListener(new RemoveRecipientListener(this));
		numbersLayout.addView(container);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled pick does not return RESULT_OK, so nothing is added.
		if (resultCode == RESULT_OK) {
			String contactNumber = ContactWrapper.getInstance().getPhoneNumber(getApplicationContext(), intent.getData());
			if (contactNumber != null) {
				// Non-digits are dropped before the name lookup, so "+1 (555) 010-2000" becomes
				// "15550102000".
				contactNumber = contactNumber.replaceAll("\\D", "");
				String name = ContactLookup.getContactName(getApplicationContext(), contactNumber);
				if(name == null) name = "";
				Recipient recipient = new Recipient(name, contactNumber.replaceAll("\\D", ""));
				this.addNumberView(recipient);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// remove(0) changes phoneList, so each call takes the next element as the title and
		// shortens the choice list.
		String title = (String) this.phoneList.remove(0);
		return new AlertDialog.Builder(this).setTitle(title).setIcon(R.drawable.icon)
				.setItems((CharSequence[]) this.phoneList.toArray(new String[0]), new RecipientChoiceListener(this)).create();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the same receiver instance that was registered in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);	
		super.onDestroy();
	}


	public final void setInfoText(String text) {
		// The view update runs later, on the looper of the thread that created the handler in
		// onCreate.
		handler.post(new SetInfoTextTask(this, text));
	}
	

	public final void setRegistrationStatus(boolean registered) {
		// Shows the active icon when SIP registration is reported and the inactive icon otherwise.
		int icon = (registered ? R.drawable.active : R.drawable.inactive);
		handler.post(new SetStatusIconTask(this, icon));
	}

}
