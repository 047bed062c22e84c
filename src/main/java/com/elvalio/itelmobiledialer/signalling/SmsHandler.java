package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.sms.SmsMessage;

/**
 * Handles the outcome of the SMS sent through the SMS server
 */
public final class SmsHandler {

    public final void handleSmsStatus(SmsMessage sms) {
    }
}
