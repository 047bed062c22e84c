/*
 * Shows a short connection-closed toast, using the context field of the owning StatusRequestTask,
 * when run.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.widget.Toast;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

final class ConnectionClosedToaster implements Runnable
{
	final StatusRequestTask owner; 
	ConnectionClosedToaster(StatusRequestTask owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		Toast.makeText(this.owner.context, R.string.connection_closed_alert, Toast.LENGTH_SHORT).show();
	}

}
