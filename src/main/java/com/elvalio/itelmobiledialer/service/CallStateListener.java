package com.elvalio.itelmobiledialer.service;

import android.telephony.PhoneStateListener;

final class CallStateListener extends PhoneStateListener {
    final DialerService service;

    CallStateListener(DialerService service) {
        this.service = service;
    }
}
