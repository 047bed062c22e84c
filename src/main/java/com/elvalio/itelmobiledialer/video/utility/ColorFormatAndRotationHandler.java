package com.elvalio.itelmobiledialer.video.utility;

import android.media.MediaCodecInfo;

public final class ColorFormatAndRotationHandler {

	static int frameWidth;
	static int frameHeight;
	static int rotation;
	static int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;

	public static void setFrameSize(int width, int height) {
		frameWidth = width;
		frameHeight = height;
	}

	public static int getFrameWidth() {
		return frameWidth;
	}

	public static int getFrameHeight() {
		return frameHeight;
	}

	public static void setRotation(int degrees) {
		rotation = degrees;
	}

	public static int selectColorFormat(MediaCodecInfo.CodecCapabilities caps) {
		int format = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
		for (int f : caps.colorFormats) {
			if (f == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
				return colorFormat = f;
			if (f == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
				format = f;
		}
		return colorFormat = format;
	}

	public static int convert(byte[] src, int width, int height, byte[] out) {
		int w = frameWidth, h = frameHeight, ySize = w * h;
		boolean planar = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				out[y * w + x] = sample(src, width, height, x, y, w, h, -1);
		for (int y = 0; y < h / 2; y++)
			for (int x = 0; x < w / 2; x++) {
				byte v = sample(src, width, height, x, y, w / 2, h / 2, 0);
				byte u = sample(src, width, height, x, y, w / 2, h / 2, 1);
				if (planar) {
					out[ySize + y * (w / 2) + x] = u;
					out[ySize + ySize / 4 + y * (w / 2) + x] = v;
				} else {
					out[ySize + y * w + 2 * x] = u;
					out[ySize + y * w + 2 * x + 1] = v;
				}
			}
		return ySize * 3 / 2;
	}

	private static byte sample(byte[] src, int width, int height, int x, int y, int w, int h, int plane) {
		int sw = plane < 0 ? width : width / 2, sh = plane < 0 ? height : height / 2, sx, sy;
		switch (rotation) {
		case 90:
			sx = y;
			sy = w - 1 - x;
			break;
		case 180:
			sx = w - 1 - x;
			sy = h - 1 - y;
			break;
		case 270:
			sx = h - 1 - y;
			sy = x;
			break;
		default:
			sx = x;
			sy = y;
		}
		if (sx >= sw || sy >= sh)
			return plane < 0 ? 0 : (byte) 128;
		return plane < 0 ? src[sy * width + sx] : src[width * height + sy * width + 2 * sx + plane];
	}
}
