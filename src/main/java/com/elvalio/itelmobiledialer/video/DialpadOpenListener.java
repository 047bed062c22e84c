/*
 * Reacts to the dialpad drawer opening by switching the handle to its close icon and marking the
 * keypad button pressed; onCreate in the call activity registers it on the drawer.
 */
package com.elvalio.itelmobiledialer.video;

import com.elvalio.itelmobiledialer.customview.DrawerOpenListener;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

final class DialpadOpenListener implements DrawerOpenListener {

	final VideoCallFrameActivity activity;

	DialpadOpenListener(VideoCallFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDrawerOpened() {
		activity.handleImage.setImageResource(R.drawable.ic_callframe_dtmfpad_close);
		activity.keypadButton.setBackgroundResource(R.drawable.btn_rec_pressed);
	}
}
