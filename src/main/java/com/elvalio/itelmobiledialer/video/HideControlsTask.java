package com.elvalio.itelmobiledialer.video;

import android.widget.LinearLayout;

import java.util.TimerTask;

final class HideControlsTask extends TimerTask {

	final VideoCallFrameActivity activity;

	HideControlsTask(VideoCallFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity.controlsLayout.getVisibility() == LinearLayout.VISIBLE) {
					activity.controlsLayout.startAnimation(activity.slideDownButtons);
					activity.durationLayout.startAnimation(activity.durationSlideUp);
				}
			}
		});
	}
}
