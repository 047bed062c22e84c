package com.elvalio.itelmobiledialer.video.player;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class VideoPlayer {

	protected final int codec;
	protected final VideoCallFrameActivity activity;
	protected int videoWidth;
	protected int videoHeight;
	protected RenderingSurface surface;
	protected volatile boolean playing = true;
	private MediaCodec decoder;
	private boolean openRequested = false;
	private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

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

	public final synchronized void openDecoder() throws IOException {
		if (decoder != null || !playing)
			return;
		String mime = codec == 264 ? MediaFormat.MIMETYPE_VIDEO_AVC : MediaFormat.MIMETYPE_VIDEO_H263;
		MediaCodec newDecoder = MediaCodec.createDecoderByType(mime);
		newDecoder.configure(MediaFormat.createVideoFormat(mime, videoWidth, videoHeight), surface.surface, null, 0);
		newDecoder.start();
		decoder = newDecoder;
	}

	public abstract void playFrame(byte[] frame);

	protected final synchronized void decode(byte[] frame) {
		if (decoder == null) {
			if (!openRequested) {
				openRequested = true;
				VideoCallFrameActivity.broadcastOpenDecoder(activity);
			}
			return;
		}
		int index = decoder.dequeueInputBuffer(10000);
		if (index >= 0) {
			ByteBuffer input = decoder.getInputBuffer(index);
			input.clear();
			input.put(frame);
			decoder.queueInputBuffer(index, 0, frame.length, System.nanoTime() / 1000, 0);
		}
		int out;
		while ((out = decoder.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER)
			if (out >= 0)
				decoder.releaseOutputBuffer(out, true);
	}

	public abstract void stopPlayback();

	public final synchronized void release() {
		playing = false;
		if (decoder != null) {
			decoder.stop();
			decoder.release();
			decoder = null;
		}
	}
}
