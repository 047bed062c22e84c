package com.elvalio.itelmobiledialer.video;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureHandler extends GestureDetector.SimpleOnGestureListener {

	final VideoCallFrameActivity activity;

	GestureHandler(VideoCallFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		activity.onPreviewTap();
		return true;
	}
}
