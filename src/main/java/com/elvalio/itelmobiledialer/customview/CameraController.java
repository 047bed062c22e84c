package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.elvalio.itelmobiledialer.video.encoding.Encoder;
import com.elvalio.itelmobiledialer.video.utility.ColorFormatAndRotationHandler;

import java.io.IOException;

public final class CameraController implements Camera.PreviewCallback {

	static Camera camera;
	final Context context;
	Encoder encoder;
	SurfaceHolder holder;
	int facing, width, height;

	public CameraController(Context context) {
		this.context = context;
	}

	static int findCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing)
				return i;
		}
		return -1;
	}

	public static boolean hasCamera(int facing) {
		return findCamera(facing) >= 0;
	}

	public static boolean isCameraOpen() {
		return camera != null;
	}

	public final boolean open(int facing, int orientation) {
		int id = findCamera(facing);
		if (id < 0)
			return false;
		try {
			camera = Camera.open(id);
		} catch (RuntimeException e) {
			return false;
		}
		this.facing = facing;
		updateRotation(orientation == Configuration.ORIENTATION_LANDSCAPE ? Surface.ROTATION_90 : Surface.ROTATION_0,
				width, height);
		return true;
	}

	public final boolean setPreviewSize(int width, int height) {
		try {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewSize(width, height);
			parameters.setPreviewFormat(ImageFormat.NV21);
			camera.setParameters(parameters);
		} catch (RuntimeException e) {
			return false;
		}
		this.width = width;
		this.height = height;
		return true;
	}

	public final void setEncoder(Encoder encoder) {
		this.encoder = encoder;
	}

	public final void setPreviewDisplay(SurfaceHolder holder) throws IOException {
		this.holder = holder;
		camera.setPreviewDisplay(holder);
	}

	public final void startPreview() {
		camera.addCallbackBuffer(new byte[width * height * 3 / 2]);
		camera.addCallbackBuffer(new byte[width * height * 3 / 2]);
		camera.setPreviewCallbackWithBuffer(this);
		camera.startPreview();
	}

	@Override
	public final void onPreviewFrame(byte[] data, Camera cam) {
		if (encoder != null)
			encoder.encodeFrame(data);
		cam.addCallbackBuffer(data);
	}

	public final void switchCamera(int width, int height, int orientation) {
		int other = facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_BACK
				: Camera.CameraInfo.CAMERA_FACING_FRONT;
		if (!hasCamera(other))
			return;
		release();
		try {
			if (open(other, orientation) && setPreviewSize(width, height)) {
				setPreviewDisplay(holder);
				startPreview();
			}
		} catch (IOException e) {
		}
	}

	public final void updateRotation(int rotation, int width, int height) {
		if (camera == null)
			return;
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(findCamera(facing), info);
		int degrees = rotation * 90;
		boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		int frame = front ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
		camera.setDisplayOrientation(front ? (360 - frame) % 360 : frame);
		ColorFormatAndRotationHandler.setRotation(frame);
	}

	public final void release() {
		if (camera != null) {
			camera.setPreviewCallbackWithBuffer(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
