package com.elvalio.itelmobiledialer.video.stream;

import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

import java.net.SocketException;
import java.util.List;

public final class H263PlusStreamController extends VideoStreamController {

	public H263PlusStreamController(VideoPlayer player) throws SocketException {
		super(player);
	}

	public static void packetize(byte[] data, List<byte[]> payloads) {
		boolean psc = data.length > 2 && data[0] == 0 && data[1] == 0;
		for (int pos = psc ? 2 : 0; pos < data.length; pos += MAX_PAYLOAD - 2) {
			int n = Math.min(MAX_PAYLOAD - 2, data.length - pos);
			byte[] p = new byte[n + 2];
			p[0] = (byte) (psc && pos == 2 ? 0x04 : 0);
			System.arraycopy(data, pos, p, 2, n);
			payloads.add(p);
		}
	}

	@Override
	void depacketize(byte[] d, int off, int len) {
		int skip = 2 + ((d[off] & 0x02) != 0 ? 1 : 0) + (((d[off] & 0x01) << 5) | ((d[off + 1] & 0xff) >> 3));
		if (len < skip)
			return;
		if ((d[off] & 0x04) != 0)
			append(START_CODE, 0, 2);
		append(d, off + skip, len - skip);
	}
}
