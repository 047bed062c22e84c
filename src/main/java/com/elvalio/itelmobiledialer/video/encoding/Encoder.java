package com.elvalio.itelmobiledialer.video.encoding;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

public abstract class Encoder {

	protected final int width;
	protected final int height;
	protected final VideoCallFrameActivity activity;
	protected long startTime;

	protected Encoder(int width, int height, VideoCallFrameActivity activity) {
		this.width = width;
		this.height = height;
		this.activity = activity;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public abstract void startEncoding();

	public abstract void stopEncoding();

	public abstract void release();
}
