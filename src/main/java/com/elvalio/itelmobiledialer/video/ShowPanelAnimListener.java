package com.elvalio.itelmobiledialer.video;

import android.view.animation.Animation;

final class ShowPanelAnimListener implements Animation.AnimationListener {

	final VideoCallFrameActivity activity;

	ShowPanelAnimListener(VideoCallFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (animation == activity.slideUpButtons)
			activity.rescheduleHide(activity.hideTimer, activity.hideTask);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
