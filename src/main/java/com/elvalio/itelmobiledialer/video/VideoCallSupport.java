package com.elvalio.itelmobiledialer.video;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Build;

public final class VideoCallSupport {

	public static boolean enabled = false;

	public static int codec = 264;
	public static boolean bufferedPlayer = true;

	public static boolean isSupported() {
		return Build.VERSION.SDK_INT >= 21 && Camera.getNumberOfCameras() > 0;
	}

	public static void loadSettings(SharedPreferences preferences) {
		codec = preferences.getInt("video_codec", 264);
		bufferedPlayer = preferences.getBoolean("video_buffered_player", true);
	}
}
