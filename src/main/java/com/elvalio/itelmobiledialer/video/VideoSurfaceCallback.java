package com.elvalio.itelmobiledialer.video;

import android.view.SurfaceHolder;

import com.elvalio.itelmobiledialer.video.player.RenderingSurface;

final class VideoSurfaceCallback implements SurfaceHolder.Callback {

	final VideoCallFrameActivity activity;

	VideoSurfaceCallback(VideoCallFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		activity.startPlaying(new RenderingSurface(holder.getSurface()), VideoCallSupport.bufferedPlayer);
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		if (activity.streamController != null)
			activity.streamController.shutdown();
		if (activity.videoPlayer != null) {
			activity.videoPlayer.stopPlayback();
			activity.videoPlayer.release();
		}
	}
}
