package com.elvalio.itelmobiledialer.video.encoding;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;
import com.elvalio.itelmobiledialer.video.stream.H264StreamController;

import java.util.List;

public final class H264Encoder extends Encoder {

	private H264ParameterSets parameterSets;

	public H264Encoder(int width, int height, VideoCallFrameActivity activity) {
		super(width, height, activity);
	}

	@Override
	String mimeType() {
		return MediaFormat.MIMETYPE_VIDEO_AVC;
	}

	@Override
	int payloadType() {
		return 97;
	}

	@Override
	void packetize(byte[] data, int flags, List<byte[]> payloads) {
		if ((flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
			parameterSets = new H264ParameterSets(data);
			return;
		}
		if ((flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 && parameterSets != null)
			parameterSets.addTo(payloads);
		H264StreamController.packetize(data, payloads);
	}
}
