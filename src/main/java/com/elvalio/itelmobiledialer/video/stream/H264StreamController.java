package com.elvalio.itelmobiledialer.video.stream;

import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

import java.net.SocketException;

public final class H264StreamController extends VideoStreamController {

	public H264StreamController(VideoPlayer player) throws SocketException {
		super(player);
	}
}
