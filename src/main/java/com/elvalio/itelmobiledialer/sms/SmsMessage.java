package com.elvalio.itelmobiledialer.sms;

/**
 * An SMS being sent: its recipient, text, time and delivery status.
 */
public final class SmsMessage {
    public String number;
    public String text;
    public long time;
    public int status;
}
