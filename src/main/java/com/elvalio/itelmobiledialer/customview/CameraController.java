package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.elvalio.itelmobiledialer.video.encoding.Encoder;

import java.io.IOException;

public final class CameraController {

	final Context context;
	Encoder encoder;

	public CameraController(Context context) {
		this.context = context;
	}

	public static boolean hasCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing)
				return true;
		}
		return false;
	}

	public static boolean isCameraOpen() {
		return false;
	}

	public final boolean open(int cameraId, int orientation) {
		return false;
	}

	public final boolean setPreviewSize(int width, int height) {
		return false;
	}

	public final void setEncoder(Encoder encoder) {
		this.encoder = encoder;
	}

	public final void setPreviewDisplay(SurfaceHolder holder) throws IOException {
	}

	public final void startPreview() {
	}

	public final void switchCamera(int width, int height, int orientation) {
	}

	public final void updateRotation(int rotation, int width, int height) {
	}

	public final void release() {
	}
}
