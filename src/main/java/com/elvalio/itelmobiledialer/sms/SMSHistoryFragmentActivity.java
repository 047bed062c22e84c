/*
 * Shows the SMS log list, grows it page by page, and supports deleting several entries at once.
 * Loader 0 is a SmsHistoryLoader that writes the current cursor and its row count into this
 * activity's fields. onLoadFinished swaps that cursor into the adapter; when the count has changed
 * it restores the scroll position and moves pageIndex forward, and otherwise it sets noChange. The
 * delete button toggles a delete mode that shows a select-all header. take_action deletes every
 * log or only the selected ids and then leaves delete mode, and onResume also leaves delete mode.
 */
package com.elvalio.itelmobiledialer.sms;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.database.DatabaseHelper;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import java.util.ArrayList;

public class SMSHistoryFragmentActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
	private Button deleteButton;
	SmsHistoryAdapter historyAdapter;
	ListView historyList;
	Handler handler = null;
	CheckBox selectAllBox;
	/**
	 * Together with firstVisibleOffset, this is restored with setSelectionFromTop after a load
	 * that changed the row count.
	 */
	int firstVisiblePosition = 0;
	/**
	 * Starts at 1, so the first load asks for 1 * 50 = 50 rows; it rises by one after each load
	 * that changes the row count.
	 */
	int pageIndex = 1;
	final int pageSize =50;
	private BroadcastReceiver receiver;

	/**
	 * Written by SmsHistoryLoader in loadInBackground and compared here with lastCount.
	 */
	int itemCount = 0;
	private int lastCount = 0;
	int firstVisibleOffset = 0;
	/**
	 * Set to true when a load returned the same number of rows as the previous one.
	 */
	boolean noChange = false;
	private LinearLayout selectAllHeader;

	/**
	 * Holds String ids, which onClick casts and joins with commas.
	 */
	ArrayList selectedIds = null;
	private boolean selectAll = false;
	/**
	 * Set by the loader; delete mode can be entered only when this cursor has rows.
	 */
	Cursor cursor = null;
	boolean deleteMode = false;
	
	public SMSHistoryFragmentActivity () {
        this.receiver = new HistoryReceiver(this);
    }
	
	
	@Override
	public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		this.historyAdapter.swapCursor(data);

		// For example, the first load returns 50 rows against a lastCount of 0, so pageIndex
		// becomes 2. The next load asks for 100 rows and gets 73, so pageIndex becomes 3. The load
		// after that also gets 73, so noChange is set and pageIndex stays at 3.
		if (this.itemCount != this.lastCount) {
			this.historyList.setSelectionFromTop(this.firstVisiblePosition, this.firstVisibleOffset);
			this.lastCount = this.itemCount;
			++this.pageIndex;
			noChange = false;
		} else {
			this.noChange = true;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_history_layout);

		handler = new Handler();

		historyList = (ListView) findViewById(R.id.sms_history);

		this.historyAdapter = new SmsHistoryAdapter(this);

		historyList.setAdapter(this.historyAdapter);
		historyList.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		historyList.setFastScrollEnabled(true);		
		// Loader id 0 is also the id that onCreateLoader ignores and always answers with a
		// SmsHistoryLoader.
		getSupportLoaderManager().initLoader(0, null, this);
		
		deleteButton = (Button) findViewById(R.id.delete_sms_log);
		deleteButton.setOnClickListener(this);
		findViewById(R.id.take_action).setOnClickListener(this);
		selectAllHeader = (LinearLayout) findViewById(R.id.select_all_header);
		selectAllBox = (CheckBox) findViewById(R.id.edit_option_select_all);
		selectAllBox.setOnClickListener(new SelectAllListener(this));
		selectedIds = new ArrayList();

		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));		
		setInfoText(ITelMobileDialerGUI.infoText);
		setRegistrationStatus(SIPProvider.registered);
	}//end onCreate

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);	
		super.onDestroy();
	}



	@Override
	public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new SmsHistoryLoader(this, this);
	}


	@Override
	public final void onLoaderReset(Loader<Cursor> loader) {
		this.historyAdapter.swapCursor(null);
	}

	public final void setInfoText(String text) {
		handler.post(new SetHistoryInfoTask(this, text));
	}

	public final void setRegistrationStatus(boolean registered) {
		int icon = (registered ? R.drawable.active : R.drawable.inactive);
		handler.post(new SetHistoryStatusTask(this, icon));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.take_action:
			String ids = "";
			// Builds a comma-separated id list; for example, ["4", "9"] becomes "4,9", and no
			// selection gives "".
			for (int i = 0; i < selectedIds.size(); i++) {
				String id = (String)selectedIds.get(i);
				if(ids.length()==0)
					ids = ids + id;
				else
					ids = ids + "," +id;
			}
			// When select-all is checked, the whole log is deleted and the selected ids are
			// ignored.
			if(selectAllBox.isChecked()){
				DatabaseHelper.getInstance(this).deleteAllSmsLogs();
			}else {
				DatabaseHelper.getInstance(this).deleteSmsLogs(ids);
			}
			clearDeleteMode();
			break;

		case R.id.delete_sms_log:
			if (!deleteMode){
				// Delete mode is not entered when there is no cursor yet or it has no rows.
				if(cursor!=null && cursor.getCount()!=0){
					deleteMode = true;					
					selectAllHeader.setVisibility(View.VISIBLE);
					selectAllBox.setChecked(false);
					findViewById(R.id.delete_sms_log).setBackgroundResource(android.R.drawable.ic_delete);
					// Redraws the rows so the adapter can render them for delete mode.
					historyAdapter.notifyDataSetChanged();
				}
			} else {
				// A second press on the delete button cancels delete mode without deleting
				// anything.
				clearDeleteMode();				
			}
			break;
		case R.id.new_sms: {
			Intent intent = new Intent(this, NewSMSActivity.class);
			startActivity(intent);
			break;
		}		
		default:
			break;
		}
	}

	private void clearDeleteMode () {
		// The guard makes repeated calls do nothing when not in delete mode, as in onResume.
		if (deleteMode) {
			deleteMode = false;
			selectAllHeader.setVisibility(View.GONE);
			findViewById(R.id.delete_sms_log).setBackgroundResource(android.R.drawable.ic_menu_delete);
			historyAdapter.notifyDataSetChanged();						
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning to this screen always drops any pending selection mode.
		clearDeleteMode();
	}
}
