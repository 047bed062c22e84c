/*
 * Shows one SMS conversation and lets the user reply, insert emoticons and delete messages. The
 * "number" extra fills the header with a contact name, photo and raw number, while its resolved
 * form is stored in the static field number. Loader 0 builds a SmsDetailsLoader; onLoadFinished
 * swaps the cursor into SmsDetailsAdapter, restores the scroll position, picks scrollPosition and
 * posts a RefreshListTask when the row count changed. The adapter restarts the loader when the top
 * row is bound, unless noChange is set. Replies are sent as a local broadcast to the dialer GUI
 * with the header's number and the typed text.
 */
package com.elvalio.itelmobiledialer.sms;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.database.DatabaseHelper;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.EmoticonItem;
import com.elvalio.itelmobiledialer.util.ForegroundTracker;
import com.elvalio.itelmobiledialer.util.TextFormatter;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

public class ShowSMSDetailsActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {
	private TextView contactNameView;
	private ImageView contactImageView;
	private TextView contactNumberView;
	private Button deleteThreadButton;
	/**
	 * Public and static, so any class can read it, and each new instance of this activity that
	 * receives extras overwrites it.
	 */
	public static String number = "";
	/**
	 * When true, the next onLoadFinished uses the full itemCount as scrollPosition instead of
	 * pageSize, then resets the flag.
	 */
	public static boolean newMessageFlag = false;
	SmsDetailsAdapter adapter;
	int itemCount = 0;
	int firstVisiblePosition = 0;
	int firstVisibleOffset = 0;
	final int pageSize = 20;
	private int lastCount = 0;
	ListView listView = null;
	private Handler handler;
	DatabaseHelper dataManager;
	boolean noChange = false;
	
	private ImageButton emoticonButton = null;
	boolean emoticonsShown = false;
	GridView emoticonGrid = null;
	private EditText messageText = null;
	/**
	 * Set in onLoadFinished; for example, 45 rows give 20 without the new-message flag and 45 with
	 * it, and 12 rows always give 12.
	 */
	int scrollPosition = 0;
	private BroadcastReceiver receiver;
	
	public ShowSMSDetailsActivity () {
        this.receiver = new ShowDetailsReceiver(this);
    }

	@Override
	public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		this.adapter.swapCursor(cursor);

		// The position and offset were recorded by SmsDetailsAdapter.bindView before the new
		// cursor arrived.
		this.listView.setSelectionFromTop(this.firstVisiblePosition, this.firstVisibleOffset);
		Log.d("New Message", "" + ShowSMSDetailsActivity.newMessageFlag );
		// Only a list longer than one page of 20, and no new message, limits the position to
		// pageSize.
		if (this.itemCount > this.pageSize && !ShowSMSDetailsActivity.newMessageFlag ) {
			this.scrollPosition = this.pageSize;
		} else {
			this.scrollPosition = this.itemCount;
		}
		// Cleared here so only the first load after a new message uses the full count.
		ShowSMSDetailsActivity.newMessageFlag  = false;
		Log.d("Position", "" + this.scrollPosition);
		if (this.itemCount != this.lastCount) {
			this.listView.post(new RefreshListTask(this));
			// lastCount takes the cursor's row count; on an equal count, noChange stops the
			// adapter from reloading again at the top row.
			this.lastCount = cursor.getCount();
			noChange = false;
		} else {
			noChange = true;
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
			// The same menu is inflated for every view registered in onCreate, which is only the
			// list.
			getMenuInflater().inflate(R.menu.context_menu_edit_options, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.delete_item:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			if (info != null) {
				// info.id is the adapter's row id, which CursorAdapter takes from the cursor's _id
				// column; it is passed to deleteSms as a string.
				Toast.makeText(this, "item " + info.id, Toast.LENGTH_SHORT).show();
				DatabaseHelper.getInstance(this).deleteSms(""+info.id);
			}
			break;

		default:
			handled = super.onContextItemSelected(item);
			break;
		}

		return handled;
	}
	
	//Method is called when activity is first created
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_show_details_layout);
		handler = new Handler();
		this.dataManager = DatabaseHelper.getInstance(this);
		contactNameView = (TextView) findViewById(R.id.contact_name);
		contactImageView = (ImageView) findViewById(R.id.contact_image);
		contactNumberView = (TextView) findViewById(R.id.contact_number);
		deleteThreadButton = (Button) findViewById(R.id.delete_sms_thread);

		this.messageText = (EditText) findViewById(R.id.sms_message_text);
		messageText.setOnEditorActionListener(new EditorActionListener(this));
		this.emoticonGrid = (GridView) this.findViewById(R.id.emo_pad);
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth;
		// Display.getSize exists from API level 13, which is HONEYCOMB_MR2; older devices use the
		// deprecated getWidth.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
		} else {			
			screenWidth = display.getWidth();
		}
		int itemSize = 50;
		// The number of columns is the screen width in pixels divided by 50 dp in pixels; for
		// example, 1080 px at density 3 gives 1080 / 150 = 7.2, which becomes 7.
		int emoPadColumns = (int) (screenWidth / (itemSize * getResources().getDisplayMetrics().density));
		emoticonGrid.setNumColumns(emoPadColumns);
		emoticonGrid.setAdapter(new EmoticonAdapter(this, TextFormatter.emoticons));


		emoticonButton = (ImageButton) this.findViewById(R.id.button_emoticon);
		emoticonButton.setOnClickListener(new EmoticonButtonListener(this));




		//Receive and access data from intent
		Bundle extras = getIntent().getExtras();
		if(extras!=null)
		{
			ShowSMSDetailsActivity.number = extras.getString("number");
			// The static field takes the resolved form, while the header lines below still show
			// and look up the raw extra.
			ShowSMSDetailsActivity.number = this.dataManager.resolveNumber(ShowSMSDetailsActivity.number);
			contactNameView.setText(ContactLookup.getContactName(this, extras.getString("number")));
			contactImageView.setImageURI(ContactLookup.getContactImageUri(this, extras.getString("number")));
			contactNumberView.setText(extras.getString("number"));
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver,new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
		this.listView = (ListView) findViewById(R.id.sms_list);
		this.adapter = new SmsDetailsAdapter(this);
		this.listView.setAdapter(this.adapter);
		// Registering the list lets a long press on a row open the context menu, which provides
		// the AdapterContextMenuInfo used in onContextItemSelected.
		registerForContextMenu(listView);
		getSupportLoaderManager().initLoader(0, null, this);
		
		deleteThreadButton.setOnClickListener(new DeleteThreadListener(this));

		// Both header updates are posted, so they run after onCreate returns, on the handler's
		// looper.
		handler.post(new SetContactTitleTask(this, ITelMobileDialerGUI.infoText));
		
		
	 
		int icon = SIPProvider.registered ? R.drawable.active : R.drawable.inactive;
		handler.post(new SetDialerStatusTask(this, icon));
	}


	@Override
	public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new SmsDetailsLoader(this, this);
	}


	@Override
	public final void onLoaderReset(Loader<Cursor> loader) {
		this.adapter.swapCursor(null);
	}	

	/**
	 * Appends the emoticon code at the end of the text, wherever the cursor is; row is an index
	 * into TextFormatter.emoticonItems.
	 */
	public final void insertEmoticon(int row) {
		EmoticonItem emoticon = (EmoticonItem) TextFormatter.emoticonItems.get(row);
		messageText.setTextKeepState(messageText.getText() + emoticon.code );
	}
	
	
	@Override
	protected void onUserLeaveHint() {
	    super.onUserLeaveHint();
	    ForegroundTracker.markPaused();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ForegroundTracker.markResumed();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);	
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {		
		// When the emoticon grid is open, Back only closes it; a second Back leaves the activity.
		if(this.emoticonGrid.getVisibility() == View.VISIBLE) {
				emoticonsShown = false;
				emoticonGrid.setVisibility(View.GONE);		
		} else {			
			super.onBackPressed();
		}
	}
	
	/**
	 * Sends to the number shown in the header, not to the resolved static number, then clears the
	 * input for the next message.
	 */
	public void onClick(View view) {
		emoticonsShown = false;
		emoticonGrid.setVisibility(View.GONE);
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("sendsms", "");
		intent.putExtra("to1", new String[] { contactNumberView.getText().toString()});
		intent.putExtra("compose",messageText.getText().toString());
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		messageText.setText("");
	}
	
}
