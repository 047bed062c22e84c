/*
 * Fragment that shows the money transfer history list, plus buttons for a new transfer and for
 * reloading pending transactions. Loader 0 feeds the list: onCreateLoader builds a
 * HistoryCursorLoader, onLoadFinished wraps each new cursor in a TransferHistoryAdapter sectioned
 * on the date column, and onLoaderReset detaches the adapter. While the fragment is resumed, a
 * StatusReceiver listens for the check_status_action broadcast.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.database.Objects;
import com.elvalio.itelmobiledialer.util.ForegroundTracker;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

public final class TransferLogFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>
{
	/**
	 * Set when the country list was loaded from saved countries during activity creation; it is
	 * static, so it outlives this fragment instance.
	 */
	public static boolean cachedListLoaded = false;
	ListView historyList;
	private Button newTransferButton;
	private Button reloadButton;
	private BroadcastReceiver statusReceiver = new StatusReceiver(this);

	static void postRefresh(TransferLogFragment fragment)
	{
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one; the refresh then runs later on that thread.
		new Handler().post(new RefreshRunnable(fragment));
	}

	public final void onLoadFinished(Loader<Cursor> loader, Cursor data) 
	{
		this.historyList.setAdapter(new TransferHistoryAdapter(this, data, "date"));
	}
	
	public final void onActivityCreated(Bundle savedInstanceState)
	{

		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(0, null, this);
		// Saved countries are loaded only when no country is selected yet, at least one country is
		// stored, and no transfer is in progress.
		if ("".equals(((MoneyTransferActivity)this.getActivity()).selectedCountry))
		{
			String[] savedCountries = Objects.getInstance(getActivity()).getSavedCountries();
			if ((savedCountries.length > 0) && (!MoneyTransferActivity.transferInProgress))
			{
				cachedListLoaded = true;
				((MoneyTransferActivity)this.getActivity()).loadCountryList(savedCountries);
			}
		}
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.money_transfer_log, container, false);
		this.historyList = ((ListView)view.findViewById(R.id.money_transfer_history));
		this.newTransferButton = ((Button)view.findViewById(R.id.new_money_transfer));
		this.newTransferButton.setOnClickListener(new NewTransferClickListener(this));
		this.reloadButton  = (Button)view.findViewById(R.id.reload_pending_transaction);
		this.reloadButton.setOnClickListener(new ReloadClickListener(this));
		return view;
	}

	public final Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		return new HistoryCursorLoader(this, getActivity());
	}

	public final void onLoaderReset(Loader<Cursor> loader)
	{
		this.historyList.setAdapter(null);
	}

	public final void onResume()
	{
		ForegroundTracker.markForeground();
		IntentFilter filter = new IntentFilter();
		filter.addAction("check_status_action");
		// The receiver is registered in onResume and unregistered in onPause, so the two calls
		// must stay paired; broadcasts sent while paused are not received.
		getActivity().registerReceiver(this.statusReceiver, filter);
		super.onResume();
	}

	public final void onPause()
	{
		getActivity().unregisterReceiver(this.statusReceiver);
		super.onPause();
	}
}
