package com.elvalio.itelmobiledialer.video.encoding;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.elvalio.itelmobiledialer.media.VoiceSender;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.VideoBitrates;
import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;
import com.elvalio.itelmobiledialer.video.utility.ColorFormatAndRotationHandler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class Encoder implements Runnable {

	protected final int width;
	protected final int height;
	protected final VideoCallFrameActivity activity;
	protected long startTime;

	MediaCodec codec;
	private byte[] frame;
	private volatile boolean encoding = false;
	private Thread drainThread;
	private int sequence = 0;

	protected Encoder(int width, int height, VideoCallFrameActivity activity) {
		this.width = width;
		this.height = height;
		this.activity = activity;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	abstract String mimeType();

	abstract int payloadType();

	abstract void packetize(byte[] data, int flags, List<byte[]> payloads);

	private static MediaCodecInfo findEncoder(String mimeType) throws IOException {
		for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos())
			if (info.isEncoder())
				for (String type : info.getSupportedTypes())
					if (type.equalsIgnoreCase(mimeType))
						return info;
		throw new IOException("No encoder for " + mimeType);
	}

	public final void startEncoding() throws IOException {
		int w = ColorFormatAndRotationHandler.getFrameWidth(), h = ColorFormatAndRotationHandler.getFrameHeight();
		MediaCodecInfo info = findEncoder(mimeType());
		codec = MediaCodec.createByCodecName(info.getName());
		MediaFormat format = MediaFormat.createVideoFormat(mimeType(), w, h);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
				ColorFormatAndRotationHandler.selectColorFormat(info.getCapabilitiesForType(mimeType())));
		format.setInteger(MediaFormat.KEY_BIT_RATE,
				VideoBitrates.RATES[activity.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getInt("video_bitrate", 2)]);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		codec.start();
		frame = new byte[w * h * 3 / 2];
		encoding = true;
		drainThread = new Thread(this, "VideoEncoder");
		drainThread.start();
	}

	// on hold no video is sent
	public final void encodeFrame(byte[] data) {
		if (!encoding || VideoCallFrameActivity.onHold)
			return;
		int index = codec.dequeueInputBuffer(0);
		if (index < 0)
			return;
		int length = ColorFormatAndRotationHandler.convert(data, width, height, frame);
		ByteBuffer input = codec.getInputBuffer(index);
		input.clear();
		input.put(frame, 0, length);
		codec.queueInputBuffer(index, 0, length, System.nanoTime() / 1000 - startTime, 0);
	}

	@Override
	public final void run() {
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		List<byte[]> payloads = new ArrayList<byte[]>();
		while (encoding) {
			int index = codec.dequeueOutputBuffer(info, 10000);
			if (index < 0)
				continue;
			byte[] data = new byte[info.size];
			ByteBuffer output = codec.getOutputBuffer(index);
			output.position(info.offset);
			output.get(data);
			codec.releaseOutputBuffer(index, false);
			payloads.clear();
			packetize(data, info.flags, payloads);
			send(payloads, info.presentationTimeUs * 9 / 100);
		}
	}

	private void send(List<byte[]> payloads, long timestamp) {
		int headerLength = SIPProvider.getConfig().getRtpHeaderLength();
		for (int i = 0; i < payloads.size(); i++) {
			byte[] payload = payloads.get(i);
			byte[] packet = VoiceSender.newRtpPacket(payloadType() | (i == payloads.size() - 1 ? 0x80 : 0), sequence++,
					(int) timestamp, SIPProvider.videoSsrc, payload.length);
			System.arraycopy(payload, 0, packet, headerLength + 12, payload.length);
			try {
				SIPProvider.videoSocket.send(new DatagramPacket(packet, packet.length));
			} catch (Exception e) {
			}
		}
	}

	public final void stopEncoding() {
		encoding = false;
		try {
			drainThread.join(1000);
		} catch (InterruptedException e) {
		}
		codec.stop();
	}

	public final void release() {
		codec.release();
	}
}
