package com.elvalio.itelmobiledialer.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DialerReceiver extends BroadcastReceiver {

	final VideoCallFrameActivity activity;

	DialerReceiver(VideoCallFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("call_finish"))
			activity.postCleanup();
	}
}
