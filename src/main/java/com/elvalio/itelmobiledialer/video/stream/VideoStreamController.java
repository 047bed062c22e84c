package com.elvalio.itelmobiledialer.video.stream;

import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

import java.net.SocketException;

public abstract class VideoStreamController {

	protected final VideoPlayer player;

	protected VideoStreamController(VideoPlayer player) throws SocketException {
		this.player = player;
	}

	public void start() {
	}

	public void shutdown() {
	}
}
