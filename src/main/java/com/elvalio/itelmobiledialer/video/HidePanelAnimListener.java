package com.elvalio.itelmobiledialer.video;

import android.view.animation.Animation;
import android.widget.LinearLayout;

final class HidePanelAnimListener implements Animation.AnimationListener {

	final VideoCallFrameActivity activity;

	HidePanelAnimListener(VideoCallFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.controlsLayout.setVisibility(LinearLayout.INVISIBLE);
		activity.durationLayout.setVisibility(LinearLayout.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
