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
			int size = Math.min(MAX_PAYLOAD - 2, data.length - pos);
			byte[] payload = new byte[size + 2];
			payload[0] = (byte) (psc && pos == 2 ? 0x04 : 0);
			System.arraycopy(data, pos, payload, 2, size);
			payloads.add(payload);
		}
	}

	@Override
	void depacketize(byte[] data, int offset, int length) {
		int skip = 2 + ((data[offset] & 0x02) != 0 ? 1 : 0) + (((data[offset] & 0x01) << 5) | ((data[offset + 1] & 0xff) >> 3));
		if (length < skip)
			return;
		if ((data[offset] & 0x04) != 0)
			append(START_CODE, 0, 2);
		append(data, offset + skip, length - skip);
	}
}
