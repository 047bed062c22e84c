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
	public static boolean cachedListLoaded = false;
	ListView historyList;
	private Button newTransferButton;
	private Button reloadButton;
	private BroadcastReceiver statusReceiver = new StatusReceiver(this);

	static void postRefresh(TransferLogFragment fragment)
	{
		new Handler().post(new RefreshRunnable(fragment));
	}

	public final void onLoadFinished(Loader<Cursor> paramj, Cursor paramObject) 
	{
		Cursor localCursor = (Cursor) paramObject;
		TransferHistoryAdapter localTransferHistoryAdapter = new TransferHistoryAdapter(this, localCursor, "date");
		this.historyList.setAdapter(localTransferHistoryAdapter);
	}
	
	public final void onActivityCreated(Bundle paramBundle)
	{

		super.onActivityCreated(paramBundle);
		getLoaderManager().initLoader(0, null, this);
		if ("".equals(((MoneyTransferActivity)this.getActivity()).selectedCountry))
		{
			String[] arrayOfString = Objects.getInstance(getActivity()).getSavedCountries();
			if ((arrayOfString.length > 0) && (!MoneyTransferActivity.transferInProgress))
			{
				cachedListLoaded = true;
				((MoneyTransferActivity)this.getActivity()).loadCountryList(arrayOfString);
			}
		}
	}

	public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
	{
		View localView = paramLayoutInflater.inflate(R.layout.money_transfer_log, paramViewGroup, false);
		this.historyList = ((ListView)localView.findViewById(R.id.money_transfer_history));
		this.newTransferButton = ((Button)localView.findViewById(R.id.new_money_transfer));
		this.newTransferButton.setOnClickListener(new NewTransferClickListener(this));
		this.reloadButton  = (Button)localView.findViewById(R.id.reload_pending_transaction);
		this.reloadButton.setOnClickListener(new ReloadClickListener(this));
		return localView;
	}

	public final Loader<Cursor> onCreateLoader(int paramInt, Bundle paramBundle)
	{
		return new HistoryCursorLoader(this, getActivity());
	}

	public final void onLoaderReset(Loader<Cursor> paramj)
	{
		this.historyList.setAdapter(null);
	}

	public final void onResume()
	{
		ForegroundTracker.markForeground();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("check_status_action");
		getActivity().registerReceiver(this.statusReceiver, localIntentFilter);
		super.onResume();
	}

	public final void onPause()
	{
		getActivity().unregisterReceiver(this.statusReceiver);
		super.onPause();
	}
}
