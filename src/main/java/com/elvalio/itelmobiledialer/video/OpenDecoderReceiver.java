package com.elvalio.itelmobiledialer.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OpenDecoderReceiver extends BroadcastReceiver {

	final VideoCallFrameActivity activity;

	OpenDecoderReceiver(VideoCallFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			if (activity.videoPlayer != null)
				activity.videoPlayer.openDecoder();
		} catch (Exception e) {
			VideoCallFrameActivity.broadcastKill(activity, "decoder");
		}
	}
}
