package com.elvalio.itelmobiledialer.video.encoding;

import com.elvalio.itelmobiledialer.video.stream.H264StreamController;

import java.util.Arrays;
import java.util.List;

public final class H264ParameterSets {

	byte[] sps;
	byte[] pps;

	H264ParameterSets(byte[] config) {
		for (int[] unit : H264StreamController.nalUnits(config)) {
			int type = config[unit[0]] & 0x1f;
			if (type == 7)
				sps = Arrays.copyOfRange(config, unit[0], unit[1]);
			else if (type == 8)
				pps = Arrays.copyOfRange(config, unit[0], unit[1]);
		}
	}

	void addTo(List<byte[]> payloads) {
		if (sps != null)
			payloads.add(sps);
		if (pps != null)
			payloads.add(pps);
	}
}
