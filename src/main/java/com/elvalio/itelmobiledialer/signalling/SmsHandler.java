package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.database.DatabaseHelper;
import com.elvalio.itelmobiledialer.sms.ShowSMSDetailsActivity;
import com.elvalio.itelmobiledialer.sms.SmsMessage;

/**
 * Handles the outcome of the SMS sent through the SMS server
 */
public final class SmsHandler {
    final SIPProvider provider;

    SmsHandler(SIPProvider provider) {
        this.provider = provider;
    }

    public final void handleSmsStatus(SmsMessage sms) {
        if (sms.number.equals(ShowSMSDetailsActivity.number)) {
            ShowSMSDetailsActivity.newMessageFlag = true;
        }
        DatabaseHelper.getInstance(provider.service).insertSms(sms);
    }
}
