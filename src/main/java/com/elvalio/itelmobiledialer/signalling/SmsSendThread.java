/*
 * Builds one SMS request as a series of typed fields and sends it over the provider's UDP socket
 * up to three times, 3 s apart. The constructor counts the message in pendingSmsCount, and run
 * records it as currentSms. Sending stops early once the count reaches 0. If the count is still
 * non-zero after the third try, the user is told, the message gets status 1 and goes to
 * smsHandler, and the count is decremented.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.text.Html;
import android.text.Spanned;

import com.elvalio.itelmobiledialer.sms.SmsMessage;
import com.elvalio.itelmobiledialer.util.ByteArray;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

/**
 * Tries to send a message each 3 seconds x 3 times
 */
final class SmsSendThread extends Thread {
    final SIPProvider provider;

    private String recipient, text;

    public SmsSendThread(final SIPProvider provider, final String recipient, final String text) {
        super();
        this.provider = provider;
        // Incremented at construction rather than in run, so the count includes threads not yet
        // started.
        provider.pendingSmsCount++;
        this.recipient = recipient;
        this.text = text;
    }

    @Override
    public final void run() {
        provider.currentSms = new SmsMessage();
        provider.currentSms.number = recipient;
        provider.currentSms.time = System.currentTimeMillis();
        provider.currentSms.text = text;

        ByteArray packet = new ByteArray(2000);
        // Header: two fixed bytes, then a two-byte length that is filled in once all fields are
        // appended.
        packet.appendByte(0x01);
        packet.appendByte(0x01);
        packet.appendByte(0).appendByte(0);

        // Each field is 0x01, a type byte, a big-endian two-byte length and the bytes; an account
        // id of 300 bytes gets length bytes 0x01 0x2C.
        packet.appendByte(0x01);
        packet.appendByte(0x04);
        packet.appendByte((provider.accountId.length >> 8) & 0xff);
        packet.appendByte((provider.accountId.length) & 0xff);
        packet.append(provider.accountId);

        packet.appendByte(0x01);
        packet.appendByte(0x05);
        packet.appendByte((provider.accountNumber.length >> 8) & 0xff);
        packet.appendByte((provider.accountNumber.length) & 0xff);
        packet.append(provider.accountNumber);

        // The auth-key field, type 0x07, is added only when the sms_auth string resource reads
        // true, ignoring case.
        if (provider.service.getString(R.string.sms_auth).equalsIgnoreCase("true")) {
            packet.appendByte(0x01);
            packet.appendByte(0x07);
            packet.appendByte((provider.smsAuthKey.length >> 8) & 0xff);
            packet.appendByte((provider.smsAuthKey.length) & 0xff);
            packet.append(provider.smsAuthKey);
        }

        // The type 0x06 field carries the sender id, or the account number when no sender id is
        // set.
        if (provider.senderId.length == 0) {
            packet.appendByte(0x01);
            packet.appendByte(0x06);
            packet.appendByte((provider.accountNumber.length >> 8) & 0xff);
            packet.appendByte((provider.accountNumber.length) & 0xff);
            packet.append(provider.accountNumber);
        } else {
            packet.appendByte(0x01);
            packet.appendByte(0x06);
            packet.appendByte((provider.senderId.length >> 8) & 0xff);
            packet.appendByte((provider.senderId.length) & 0xff);
            packet.append(provider.senderId);
        }

        packet.appendByte(0x01);
        packet.appendByte(0x02);
        ByteArray number = new ByteArray(recipient);
        packet.appendByte((number.length >> 8) & 0xff);
        packet.appendByte((number.length) & 0xff);
        packet.append(number);

        packet.appendByte(0x01);
        packet.appendByte(0x03);
        ByteArray outbound = new ByteArray(text);
        packet.appendByte((outbound.length >> 8) & 0xff);
        packet.appendByte((outbound.length) & 0xff);
        packet.append(outbound);

        // The length excludes the 4 header bytes: a 120-byte packet stores 116, that is 0x00 0x74.
        packet.arr[2] = (byte) (((packet.length - 4) >> 8) & 0xff); // set the packet lenght counter after
        // creating packet
        packet.arr[3] = (byte) ((packet.length - 4) & 0xff); // subtracting it's own counters

        for (int s = 0; s < 3; s++) {
            // Each attempt sends a fresh copy, leaving packet as built for the next try.
            ByteArray temp = new ByteArray(2000);
            temp.copy(packet);
            provider.sendOverSocket(provider.udpSocket, temp, provider.serverAddress);

            try {
                sleep(3000);

                // Checked only after each 3 s sleep, so the earliest stop comes 3 s after the
                // first send.
                if (provider.pendingSmsCount == 0) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (provider.pendingSmsCount != 0) {
            Spanned spanned = Html.fromHtml("<p>SMS could not be sent to " + recipient + "</p>"
                    + "<p>No response from Server!!</p>");
            provider.service.showMessage(spanned.toString());
            provider.currentSms.status = 1;
            provider.currentSms.number = recipient;
            provider.smsHandler.handleSmsStatus(provider.currentSms);
            provider.pendingSmsCount--;
        }
    }
}
