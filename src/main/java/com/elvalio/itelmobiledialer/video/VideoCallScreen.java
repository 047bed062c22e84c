package com.elvalio.itelmobiledialer.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

abstract class VideoCallScreen extends Activity {

	String number;
	String codecType;

	private final BroadcastReceiver dialerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("1".equals(intent.getStringExtra("video_accept"))) {
				Intent frame = new Intent(VideoCallScreen.this, VideoCallFrameActivity.class);
				frame.putExtra("number", number);
				frame.putExtra("codec_type", codecType);
				startActivity(frame);
				finish();
			} else if (intent.hasExtra("video_accept") || intent.hasExtra("call_finish")) {
				finish();
			}
		}
	};

	abstract int layout();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout());
		number = getIntent().getStringExtra("number");
		codecType = getIntent().getStringExtra("codec_type");
		if (codecType == null)
			codecType = "" + SIPProvider.getVideoCodec();
		String name = ContactLookup.getContactName(this, number);
		((TextView) findViewById(R.id.video_caller)).setText(name == null ? number : name);
		LocalBroadcastManager.getInstance(this).registerReceiver(dialerReceiver,
				new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));
		if (DialerService.callFinished)
			finish();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dialerReceiver);
		super.onDestroy();
	}

	public void onClick(View view) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("from_call", view.getId() == R.id.video_answer ? "answer" : "reject");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		if (view.getId() != R.id.video_answer)
			finish();
	}
}
