/*
 * Runs local camera capture and encoding for the lifetime of the camera preview surface, working
 * entirely through the activity's shared camera, encoder and view fields. On creation it opens a
 * camera, preferring the front one, sets the preview size and builds the encoder through the
 * activity's createEncoder. It then attaches the encoder and the surface before starting the
 * preview. Any failure along that path finishes the activity. On destruction it releases the
 * camera, then stops and releases the encoder.
 */
package com.elvalio.itelmobiledialer.video;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.CameraController;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

final class EncodingSurfaceCallback implements SurfaceHolder.Callback {

	final VideoCallFrameActivity activity;

	EncodingSurfaceCallback(VideoCallFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		Log.i("encodingCallback", "surfaceCreated");
		// A camera that is already open is reused, so a recreated surface skips opening and sizing
		// it again.
		if (activity.camera == null || !CameraController.isCameraOpen()) {
			activity.camera = new CameraController(activity.getApplicationContext());

			if (CameraController.hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT))
				activity.cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
			else {
				activity.cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
				ImageView switchButton = (ImageView) activity.findViewById(R.id.cameraSwitchButton);
				// With no front camera there is nothing to switch to, so the switch button is
				// removed from the layout.
				switchButton.setVisibility(View.GONE);
			}
			// Each failed step logs, finishes the activity and returns, so no encoder is built for
			// a camera that is not ready.
			if (!activity.camera.open(activity.cameraId, activity.cameraOrientation)) {
				Log.e("Camera", "Failed to open camera");
				activity.finish();
				return;
			}

			if (!activity.camera.setPreviewSize(activity.videoWidth, activity.videoHeight)) {
				Log.e("Camera", "Failed to access camera");
				activity.finish();
				return;
			}
		}

		// createEncoder returns null when the codec type matches no encoder or construction
		// throws; both cases end the activity here.
		activity.encoder = activity.createEncoder();
		if (activity.encoder == null) {
			Log.e(activity.logTag, "Encoder is null! Exiting...");
			Toast.makeText(activity.getApplicationContext(), "Video not available! Encoder is null.", Toast.LENGTH_LONG).show();
			activity.finish();
		} else {
			Log.d(activity.logTag, "encodingCallback surfaceCreated");
			try {
				// The encoder is attached first, then the display surface, and only then is the
				// preview started.
				activity.camera.setEncoder(activity.encoder);
				activity.camera.setPreviewDisplay(holder);
				activity.camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
				activity.finish();
			}
		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d(activity.logTag, "encodingCallback surfaceChanged");
		// Putting this surface above the window keeps the small self-view visible on top of the
		// full-screen remote video.
		activity.cameraPreview.setZOrderOnTop(true);
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		Log.w(activity.logTag, "encodingCallback surfaceDestroyed");
		try {
			if (activity.camera != null)
				activity.camera.release();
			if (activity.encoder != null) {
				activity.encoder.stopEncoding();
				activity.encoder.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An empty reason still sends the kill action, which the activity's own kill receiver
			// handles.
			VideoCallFrameActivity.broadcastKill(activity, "");
		}
	}
}
