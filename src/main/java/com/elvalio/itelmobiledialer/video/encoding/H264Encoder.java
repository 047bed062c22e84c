package com.elvalio.itelmobiledialer.video.encoding;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

public final class H264Encoder extends Encoder {

	public H264Encoder(int width, int height, VideoCallFrameActivity activity) {
		super(width, height, activity);
	}

	@Override
	public final void startEncoding() {
	}

	@Override
	public final void stopEncoding() {
	}

	@Override
	public final void release() {
	}
}
