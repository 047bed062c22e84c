package com.elvalio.itelmobiledialer.video.encoding;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

public final class H263Encoder extends Encoder {

	public H263Encoder(int width, int height, VideoCallFrameActivity activity) {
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
