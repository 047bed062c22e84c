package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

public final class PreviewTouchListener implements View.OnTouchListener {

	final VideoCallFrameActivity activity;

	public PreviewTouchListener(Context context, VideoCallFrameActivity activity, SurfaceView preview,
			RelativeLayout layout) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if ("MEDIUM".equals(activity.previewSize))
				activity.setPreviewSmall();
			else
				activity.setPreviewMedium();
		}
		return true;
	}
}
