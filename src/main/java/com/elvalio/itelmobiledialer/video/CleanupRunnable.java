package com.elvalio.itelmobiledialer.video;

final class CleanupRunnable implements Runnable {

	final VideoCallFrameActivity activity;

	CleanupRunnable(VideoCallFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
	}
}
