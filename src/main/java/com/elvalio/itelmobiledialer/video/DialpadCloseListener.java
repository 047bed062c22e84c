package com.elvalio.itelmobiledialer.video;

import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer;

final class DialpadCloseListener implements MultiDirectionSlidingDrawer.OnDrawerCloseListener {

	final VideoCallFrameActivity activity;

	DialpadCloseListener(VideoCallFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDrawerClosed() {
		activity.keypadButton.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
	}
}
