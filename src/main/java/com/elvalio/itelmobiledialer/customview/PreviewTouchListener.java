package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

public final class PreviewTouchListener implements View.OnTouchListener {

	final Context context;
	final VideoCallFrameActivity activity;
	final SurfaceView preview;
	final RelativeLayout layout;

	public PreviewTouchListener(Context context, VideoCallFrameActivity activity, SurfaceView preview,
			RelativeLayout layout) {
		this.context = context;
		this.activity = activity;
		this.preview = preview;
		this.layout = layout;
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
