package com.elvalio.itelmobiledialer.dialer;

import android.telephony.SmsManager;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

public class SignupActivityWithSMS extends SignupActivity {
    @Override
    void sendSignup() {
        SmsManager.getDefault().sendTextMessage((String) SIPProvider.getStunInfo().signupNumbers.get(0), null,
                "SIGNUP " + preferences.getString("op_code", "") + " " + preferences.getString("phone", ""), null, null);
        super.sendSignup();
    }

    @Override
    void onSignupEvent(String type) {
        if ("sms_ack".equals(type)) {
            statusText.setText(R.string.signup_sms_ack);
        } else {
            super.onSignupEvent(type);
        }
    }
}
