package com.elvalio.itelmobiledialer.video.player;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

public final class DirectVideoPlayer extends VideoPlayer {

	public DirectVideoPlayer(int codec, VideoCallFrameActivity activity) {
		super(codec, activity);
	}

	@Override
	public final void stopPlayback() {
	}

	@Override
	public final void release() {
	}
}
