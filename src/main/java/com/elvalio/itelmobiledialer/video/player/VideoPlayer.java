package com.elvalio.itelmobiledialer.video.player;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

public abstract class VideoPlayer {

	protected final int codec;
	protected final VideoCallFrameActivity activity;
	protected int videoWidth;
	protected int videoHeight;
	protected RenderingSurface surface;

	protected VideoPlayer(int codec, VideoCallFrameActivity activity) {
		this.codec = codec;
		this.activity = activity;
	}

	public final void setVideoSize(int width, int height) {
		this.videoWidth = width;
		this.videoHeight = height;
	}

	public final void setSurface(RenderingSurface surface) {
		this.surface = surface;
	}

	public abstract void stopPlayback();

	public abstract void release();
}
