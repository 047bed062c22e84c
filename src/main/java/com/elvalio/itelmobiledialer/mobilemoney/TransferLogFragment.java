package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.av;
import android.support.v4.content.j;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.database.Objects;
import com.elvalio.itelmobiledialer.util.ForegroundTracker;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

public final class TransferLogFragment extends Fragment implements av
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

	public final void a(j paramj, Object paramObject) 
	{
		Cursor localCursor = (Cursor) paramObject;
		TransferHistoryAdapter localTransferHistoryAdapter = new TransferHistoryAdapter(this, localCursor, "date");
		this.historyList.setAdapter(localTransferHistoryAdapter);
	}
	
	public final void a(Bundle paramBundle)
	{

		super.a(paramBundle);
		s().a(0, this);
		if ("".equals(((MoneyTransferActivity)this.i()).selectedCountry))
		{
			String[] arrayOfString = Objects.getInstance(i()).getSavedCountries();
			if ((arrayOfString.length > 0) && (!MoneyTransferActivity.transferInProgress))
			{
				cachedListLoaded = true;
				((MoneyTransferActivity)this.i()).loadCountryList(arrayOfString);
			}
		}
	}

	public final View a(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
	{
		View localView = paramLayoutInflater.inflate(R.layout.money_transfer_log, paramViewGroup, false);
		this.historyList = ((ListView)localView.findViewById(R.id.money_transfer_history));
		this.newTransferButton = ((Button)localView.findViewById(R.id.new_money_transfer));
		this.newTransferButton.setOnClickListener(new NewTransferClickListener(this));
		this.reloadButton  = (Button)localView.findViewById(R.id.reload_pending_transaction);
		this.reloadButton.setOnClickListener(new ReloadClickListener(this));
		return localView;
	}

	public final j a_(int paramInt)
	{
		return new HistoryCursorLoader(this, i());
	}

	public final void a(j paramj)
	{
		this.historyList.setAdapter(null);
	}

	public final void w()
	{
		ForegroundTracker.markForeground();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("check_status_action");
		i().registerReceiver(this.statusReceiver, localIntentFilter);
		super.w();
	}

	public final void x()
	{
		i().unregisterReceiver(this.statusReceiver);
		super.x();
	}
}
