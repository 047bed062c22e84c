/*
 * Starts ACRA crash reporting when the application is created, with settings taken from the class
 * annotation.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Application;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * SILENT mode sends reports without asking the user; the toast, notification and dialog resources
 * serve ACRA's other interaction modes.
 */
@ReportsCrashes(mailTo = "crashreports@example.com", mode=ReportingInteractionMode.SILENT, 
		resToastText = R.string.crash_toast_text,
		resNotifTickerText = R.string.crash_notif_ticker_text,
		resNotifTitle = R.string.crash_notif_title,
		resNotifText = R.string.crash_notif_text,
		resNotifIcon = android.R.drawable.stat_notify_error,
		resDialogTitle = R.string.crash_dialog_title,
		resDialogText = R.string.crash_dialog_text,
		resDialogIcon = android.R.drawable.ic_dialog_info,
		resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
		resDialogOkToast = R.string.crash_dialog_ok_toast
		)

public class MyApplication extends Application {
	
	@Override
	public void onCreate() {
	    super.onCreate();
	    // Runs in Application.onCreate, before any activity or service of the app is created, so
	    // crashes from then on are reported.
	    ACRA.init(this);
	}
}
