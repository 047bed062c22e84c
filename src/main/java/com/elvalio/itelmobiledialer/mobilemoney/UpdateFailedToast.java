/*
 * Shows a long update-failed toast in the owning CountryListTask's activity; that task posts it to
 * the activity's UI handler when it cannot connect.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.widget.Toast;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

    final class UpdateFailedToast implements Runnable
    {
        final CountryListTask task;

        UpdateFailedToast(CountryListTask task)
        {
        	this.task = task;
        }

        public final void run()
        {
            Toast.makeText(task.activity, R.string.update_failed_alert, Toast.LENGTH_LONG).show();
        }
    }
