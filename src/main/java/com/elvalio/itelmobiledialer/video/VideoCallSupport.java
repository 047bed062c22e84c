package com.elvalio.itelmobiledialer.video;

import android.content.SharedPreferences;

public final class VideoCallSupport {

	public static boolean enabled = false;

	public static boolean isSupported() {
		return false;
	}

	public static void loadSettings(SharedPreferences preferences) {
	}
}
