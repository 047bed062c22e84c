package com.elvalio.itelmobiledialer.video;

final class CallTimerTask implements Runnable {

	final VideoCallFrameActivity activity;
	long startTime;

	CallTimerTask(VideoCallFrameActivity activity) {
		this.activity = activity;
	}

	final void start() {
		startTime = System.currentTimeMillis();
		activity.mainHandler.post(this);
	}

	@Override
	public final void run() {
		long seconds = (System.currentTimeMillis() - startTime) / 1000;
		activity.timerView.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
		activity.mainHandler.postDelayed(this, 1000);
	}

	final void cancel() {
		activity.mainHandler.removeCallbacks(this);
	}
}
