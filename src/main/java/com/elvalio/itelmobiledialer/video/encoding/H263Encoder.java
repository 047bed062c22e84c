package com.elvalio.itelmobiledialer.video.encoding;

import android.media.MediaFormat;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;
import com.elvalio.itelmobiledialer.video.stream.H263PlusStreamController;

import java.util.List;

public final class H263Encoder extends Encoder {

	public H263Encoder(int width, int height, VideoCallFrameActivity activity) {
		super(width, height, activity);
	}

	@Override
	String mimeType() {
		return MediaFormat.MIMETYPE_VIDEO_H263;
	}

	@Override
	int payloadType() {
		return 96;
	}

	@Override
	void packetize(byte[] data, int flags, List<byte[]> payloads) {
		H263PlusStreamController.packetize(data, payloads);
	}
}
