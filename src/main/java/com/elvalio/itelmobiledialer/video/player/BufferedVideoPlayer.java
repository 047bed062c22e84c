package com.elvalio.itelmobiledialer.video.player;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class BufferedVideoPlayer extends VideoPlayer implements Runnable {

	private final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>(30);
	private final Thread thread = new Thread(this, "BufferedVideoPlayer");

	public BufferedVideoPlayer(int codec, VideoCallFrameActivity activity) {
		super(codec, activity);
		thread.start();
	}

	@Override
	public final void playFrame(byte[] frame) {
		while (playing && !frames.offer(frame))
			frames.poll();
	}

	@Override
	public final void run() {
		try {
			while (playing) {
				byte[] frame = frames.poll(100, TimeUnit.MILLISECONDS);
				if (frame != null)
					decode(frame);
			}
		} catch (InterruptedException e) {
		}
	}

	@Override
	public final void stopPlayback() {
		playing = false;
		try {
			thread.join(1000);
		} catch (InterruptedException e) {
		}
		frames.clear();
	}
}
