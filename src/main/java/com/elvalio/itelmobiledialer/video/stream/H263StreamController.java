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
			int size = Math.min(MAX_PAYLOAD - 4, data.length - pos);
			byte[] payload = new byte[size + 4];
			payload[1] = (byte) (format << 5 | inter << 4);
			System.arraycopy(data, pos, payload, 4, size);
			payloads.add(payload);
		}
	}

	@Override
	void depacketize(byte[] data, int offset, int length) {
		int header = (data[offset] & 0x80) == 0 ? 4 : (data[offset] & 0x40) == 0 ? 8 : 12;
		int sbit = (data[offset] >> 3) & 7;
		if (length <= header)
			return;
		offset += header;
		length -= header;
		if (sbit != 0 && frameLength > 0) {
			frame[frameLength - 1] = (byte) ((frame[frameLength - 1] & (0xff << (8 - sbit))) | (data[offset] & (0xff >> sbit)));
			offset++;
			length--;
		}
		append(data, offset, length);
	}
}
