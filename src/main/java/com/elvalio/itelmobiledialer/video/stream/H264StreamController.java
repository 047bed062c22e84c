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
			int s = unit[0], e = unit[1];
			if (e - s <= MAX_PAYLOAD) {
				payloads.add(Arrays.copyOfRange(data, s, e));
				continue;
			}
			for (int pos = s + 1; pos < e; pos += MAX_PAYLOAD - 2) {
				int n = Math.min(MAX_PAYLOAD - 2, e - pos);
				byte[] p = new byte[n + 2];
				p[0] = (byte) ((data[s] & 0xe0) | 28);
				p[1] = (byte) ((data[s] & 0x1f) | (pos == s + 1 ? 0x80 : 0) | (pos + n == e ? 0x40 : 0));
				System.arraycopy(data, pos, p, 2, n);
				payloads.add(p);
			}
		}
	}

	@Override
	void depacketize(byte[] d, int off, int len) {
		int type = d[off] & 0x1f;
		if (type >= 1 && type <= 23) {
			append(START_CODE, 0, 4);
			append(d, off, len);
		} else if (type == 28 && len > 2) {
			if ((d[off + 1] & 0x80) != 0) {
				append(START_CODE, 0, 4);
				append(new byte[] { (byte) ((d[off] & 0xe0) | (d[off + 1] & 0x1f)) }, 0, 1);
			}
			append(d, off + 2, len - 2);
		}
	}
}
