package com.elvalio.itelmobiledialer.video;

import java.util.TimerTask;

final class HideControlsTask extends TimerTask {

	final VideoCallFrameActivity activity;

	HideControlsTask(VideoCallFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
	}
}
