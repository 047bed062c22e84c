package com.elvalio.itelmobiledialer.video.encoding;

import android.media.MediaFormat;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;
import com.elvalio.itelmobiledialer.video.stream.H263PlusStreamController;
import com.elvalio.itelmobiledialer.video.stream.H263StreamController;

import java.util.List;

// 263: plain H.263 (RFC 2190), 2631998: H.263-1998 (RFC 4629)
public final class H263Encoder extends Encoder {

	private final int codecType;

	public H263Encoder(int width, int height, VideoCallFrameActivity activity, int codecType) {
		super(width, height, activity);
		this.codecType = codecType;
	}

	@Override
	String mimeType() {
		return MediaFormat.MIMETYPE_VIDEO_H263;
	}

	@Override
	int payloadType() {
		return codecType == 263 ? 34 : 96;
	}

	@Override
	void packetize(byte[] data, int flags, List<byte[]> payloads) {
		if (codecType == 263) {
			H263StreamController.packetize(data, payloads);
		} else {
			H263PlusStreamController.packetize(data, payloads);
		}
	}
}
