/*
 * Shows a short connection-closed toast in the owning fragment's activity; TransferDataTask posts
 * it to the fragment's handler, so the toast is made on that handler's thread.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.widget.Toast;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

    final class ConnectionClosedToast implements Runnable
    {
        final TransferDataTask task;

        ConnectionClosedToast(TransferDataTask task)
        {
        	this.task = task;
        }

        public final void run()
        {
            Toast.makeText(task.owner.getActivity(), R.string.connection_closed_alert, Toast.LENGTH_SHORT).show();
        }
    }
