package com.elvalio.itelmobiledialer.video;

final class CallTimerTask {

	final VideoCallFrameActivity activity;

	CallTimerTask(VideoCallFrameActivity activity) {
		this.activity = activity;
	}

	final void start() {
	}

	final void cancel() {
	}
}
