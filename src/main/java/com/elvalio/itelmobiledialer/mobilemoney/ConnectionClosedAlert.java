/*
 * Shows the activity's connection error with the connection-closed text when run;
 * PendingTransactionTask posts it to the activity's UI handler after it fails to connect.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

    final class ConnectionClosedAlert implements Runnable
    {
        final PendingTransactionTask task;

        ConnectionClosedAlert(PendingTransactionTask task)
        {
        	this.task = task;
        }

        public final void run()
        {
            task.activity.showConnectionError(task.activity.getString(R.string.connection_closed_alert));
        }
    }
