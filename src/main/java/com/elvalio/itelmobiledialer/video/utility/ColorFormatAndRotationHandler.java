package com.elvalio.itelmobiledialer.video.utility;

public final class ColorFormatAndRotationHandler {

	static int frameWidth;
	static int frameHeight;

	public static void setFrameSize(int width, int height) {
		frameWidth = width;
		frameHeight = height;
	}
}
