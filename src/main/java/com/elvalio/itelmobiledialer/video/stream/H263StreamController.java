package com.elvalio.itelmobiledialer.video.stream;

import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

import java.net.SocketException;
import java.util.List;

public final class H263StreamController extends VideoStreamController {

	public H263StreamController(VideoPlayer player) throws SocketException {
		super(player);
	}

	// mode A: a 4-byte header with the picture's source format and coding type (PTYPE bits 6-9) before each piece
	public static void packetize(byte[] data, List<byte[]> payloads) {
		int format = data.length > 4 ? (data[4] >> 2) & 7 : 0, inter = data.length > 4 ? (data[4] >> 1) & 1 : 0;
		for (int pos = 0; pos < data.length; pos += MAX_PAYLOAD - 4) {
			int n = Math.min(MAX_PAYLOAD - 4, data.length - pos);
			byte[] p = new byte[n + 4];
			p[1] = (byte) (format << 5 | inter << 4);
			System.arraycopy(data, pos, p, 4, n);
			payloads.add(p);
		}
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
