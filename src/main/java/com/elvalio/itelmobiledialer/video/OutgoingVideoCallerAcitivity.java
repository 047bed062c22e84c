package com.elvalio.itelmobiledialer.video;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

public class OutgoingVideoCallerAcitivity extends VideoCallScreen {

	@Override
	int layout() {
		return R.layout.video_outgoing;
	}
}
