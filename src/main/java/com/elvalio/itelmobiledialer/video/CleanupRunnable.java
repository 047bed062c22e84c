package com.elvalio.itelmobiledialer.video;

import android.support.v4.content.LocalBroadcastManager;

final class CleanupRunnable implements Runnable {

	final VideoCallFrameActivity activity;

	CleanupRunnable(VideoCallFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.hideTimer.cancel();
		activity.videoSurfaceCallback.surfaceDestroyed(null);
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(activity.dialerReceiver);
		activity.releaseWifiLock();
		activity.finish();
	}
}
