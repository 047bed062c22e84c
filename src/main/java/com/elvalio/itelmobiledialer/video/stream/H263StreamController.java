package com.elvalio.itelmobiledialer.video.stream;

import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

import java.net.SocketException;

public final class H263StreamController extends VideoStreamController {

	public H263StreamController(VideoPlayer player) throws SocketException {
		super(player);
	}

	@Override
	void depacketize(byte[] d, int off, int len) {
		int header = (d[off] & 0x80) == 0 ? 4 : (d[off] & 0x40) == 0 ? 8 : 12;
		int sbit = (d[off] >> 3) & 7;
		if (len <= header)
			return;
		off += header;
		len -= header;
		if (sbit != 0 && frameLength > 0) {
			frame[frameLength - 1] = (byte) ((frame[frameLength - 1] & (0xff << (8 - sbit))) | (d[off] & (0xff >> sbit)));
			off++;
			len--;
		}
		append(d, off, len);
	}
}
