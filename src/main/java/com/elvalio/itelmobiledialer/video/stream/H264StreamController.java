package com.elvalio.itelmobiledialer.video.stream;

import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class H264StreamController extends VideoStreamController {

	public H264StreamController(VideoPlayer player) throws SocketException {
		super(player);
	}

	public static List<int[]> nalUnits(byte[] data) {
		List<int[]> units = new ArrayList<int[]>();
		int start = 0;
		for (int i = 0; i + 2 < data.length; i++) {
			if (data[i] == 0 && data[i + 1] == 0 && data[i + 2] == 1) {
				int end = i;
				while (end > start && data[end - 1] == 0)
					end--;
				if (end > start)
					units.add(new int[] { start, end });
				start = i + 3;
				i += 2;
			}
		}
		if (start < data.length)
			units.add(new int[] { start, data.length });
		return units;
	}

	public static void packetize(byte[] data, List<byte[]> payloads) {
		for (int[] unit : nalUnits(data)) {
			int start = unit[0], end = unit[1];
			if (end - start <= MAX_PAYLOAD) {
				payloads.add(Arrays.copyOfRange(data, start, end));
				continue;
			}
			for (int pos = start + 1; pos < end; pos += MAX_PAYLOAD - 2) {
				int size = Math.min(MAX_PAYLOAD - 2, end - pos);
				byte[] payload = new byte[size + 2];
				payload[0] = (byte) ((data[start] & 0xe0) | 28);
				payload[1] = (byte) ((data[start] & 0x1f) | (pos == start + 1 ? 0x80 : 0) | (pos + size == end ? 0x40 : 0));
				System.arraycopy(data, pos, payload, 2, size);
				payloads.add(payload);
			}
		}
	}

	@Override
	void depacketize(byte[] data, int offset, int length) {
		int type = data[offset] & 0x1f;
		if (type >= 1 && type <= 23) {
			append(START_CODE, 0, 4);
			append(data, offset, length);
		} else if (type == 28 && length > 2) {
			if ((data[offset + 1] & 0x80) != 0) {
				append(START_CODE, 0, 4);
				append(new byte[] { (byte) ((data[offset] & 0xe0) | (data[offset + 1] & 0x1f)) }, 0, 1);
			}
			append(data, offset + 2, length - 2);
		}
	}
}
