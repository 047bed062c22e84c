/*
 * Shows a short connection-closed toast, using the context field of the owning ServerRequestTask,
 * when run; a Toast needs a thread with a Looper.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.widget.Toast;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

final class ConnectionClosedNotifier implements Runnable
{
	final ServerRequestTask owner;
	ConnectionClosedNotifier(ServerRequestTask owner) {
	    this.owner = owner;
	  }
    public final void run()
    {
        Toast.makeText(owner.context, R.string.connection_closed_alert, Toast.LENGTH_SHORT).show();
    }
}
