package com.elvalio.itelmobiledialer.video.stream;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

public abstract class VideoStreamController implements Runnable {

	static final int MAX_PAYLOAD = 1200;
	static final byte[] START_CODE = { 0, 0, 0, 1 };

	protected final VideoPlayer player;
	final DatagramSocket socket;
	byte[] frame = new byte[65536];
	int frameLength = 0;
	private boolean broken = false;
	private volatile boolean running = false;
	private Thread thread;

	protected VideoStreamController(VideoPlayer player) throws SocketException {
		this.player = player;
		this.socket = SIPProvider.videoSocket;
		socket.setSoTimeout(200);
	}

	abstract void depacketize(byte[] data, int offset, int length);

	final void append(byte[] data, int offset, int length) {
		if (frameLength + length > frame.length)
			frame = Arrays.copyOf(frame, Math.max(2 * frame.length, frameLength + length));
		System.arraycopy(data, offset, frame, frameLength, length);
		frameLength += length;
	}

	final void deliver() {
		if (frameLength > 0 && !broken)
			player.playFrame(Arrays.copyOf(frame, frameLength));
		frameLength = 0;
		broken = false;
	}

	public final void start() {
		running = true;
		thread = new Thread(this, "VideoStream");
		thread.start();
	}

	public final void shutdown() {
		running = false;
		try {
			if (thread != null)
				thread.join(1000);
		} catch (InterruptedException e) {
		}
	}

	@Override
	public final void run() {
		byte[] buffer = new byte[2048];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		int expected = -1, timestamp = 0;
		while (running) {
			try {
				socket.receive(packet);
			} catch (SocketTimeoutException e) {
				continue;
			} catch (IOException e) {
				break;
			}
			int headerLength = SIPProvider.getConfig().getRtpHeaderLength(), length = packet.getLength();
			if (length < headerLength + 12 || (buffer[headerLength] & 0xc0) != 0x80)
				continue;
			int offset = headerLength + 12 + 4 * (buffer[headerLength] & 0x0f);
			if ((buffer[headerLength] & 0x10) != 0 && offset + 4 <= length)
				offset += 4 + 4 * (((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff));
			if ((buffer[headerLength] & 0x20) != 0)
				length -= buffer[length - 1] & 0xff;
			int sequence = ((buffer[headerLength + 2] & 0xff) << 8) | (buffer[headerLength + 3] & 0xff);
			int ts = ((buffer[headerLength + 4] & 0xff) << 24) | ((buffer[headerLength + 5] & 0xff) << 16) | ((buffer[headerLength + 6] & 0xff) << 8)
					| (buffer[headerLength + 7] & 0xff);
			boolean gap = expected >= 0 && sequence != expected;
			if (ts != timestamp) {
				broken |= gap;
				deliver();
			}
			broken |= gap;
			expected = (sequence + 1) & 0xffff;
			timestamp = ts;
			if (offset < length)
				depacketize(buffer, offset, length - offset);
			if ((buffer[headerLength + 1] & 0x80) != 0)
				deliver();
		}
	}
}
