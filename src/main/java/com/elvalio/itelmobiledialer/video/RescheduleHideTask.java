package com.elvalio.itelmobiledialer.video;

import java.util.TimerTask;

final class RescheduleHideTask extends TimerTask {

	final VideoCallFrameActivity activity;

	RescheduleHideTask(VideoCallFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (System.currentTimeMillis() - activity.lastTouchTime >= 5000)
			new HideControlsTask(activity).run();
	}
}
