package com.elvalio.itelmobiledialer.video.player;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

public final class DirectVideoPlayer extends VideoPlayer {

	public DirectVideoPlayer(int codec, VideoCallFrameActivity activity) {
		super(codec, activity);
	}

	@Override
	public final void playFrame(byte[] frame) {
		if (playing)
			decode(frame);
	}

	@Override
	public final void stopPlayback() {
		playing = false;
	}
}
