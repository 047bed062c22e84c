package com.elvalio.itelmobiledialer.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

// during a GSM call VoIP calls do not ring; answering one ends the VoIP call
final class CallStateListener extends PhoneStateListener {
    final DialerService service;

    CallStateListener(DialerService service) {
        this.service = service;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        service.setRingerEnabled(state == TelephonyManager.CALL_STATE_IDLE);
        if (state == TelephonyManager.CALL_STATE_OFFHOOK && service.sipProvider != null) {
            service.sipProvider.endCall();
        }
    }
}
