package com.elvalio.itelmobiledialer.video.player;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

public final class BufferedVideoPlayer extends VideoPlayer {

	public BufferedVideoPlayer(int codec, VideoCallFrameActivity activity) {
		super(codec, activity);
	}

	@Override
	public final void stopPlayback() {
	}

	@Override
	public final void release() {
	}
}
