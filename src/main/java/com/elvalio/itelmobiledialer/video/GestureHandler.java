package com.elvalio.itelmobiledialer.video;

import android.view.GestureDetector;

final class GestureHandler extends GestureDetector.SimpleOnGestureListener {

	final VideoCallFrameActivity activity;

	GestureHandler(VideoCallFrameActivity activity) {
		this.activity = activity;
	}
}
