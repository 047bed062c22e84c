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

    public SmsSendThread(final SIPProvider p, final String address, final String message) {
        super();
        this.provider = p;
        p.pendingSmsCount++;
        recipient = address;
        text = message;
    }

    @Override
    public final void run() {
        provider.currentSms = new SmsMessage();
        provider.currentSms.number = recipient;
        provider.currentSms.time = System.currentTimeMillis();
        provider.currentSms.text = text;

        ByteArray mByteArray = new ByteArray(2000);
        mByteArray.appendByte(0x01);
        mByteArray.appendByte(0x01);
        mByteArray.appendByte(0).appendByte(0);

        mByteArray.appendByte(0x01);
        mByteArray.appendByte(0x04);
        mByteArray.appendByte((provider.accountId.length >> 8) & 0xff);
        mByteArray.appendByte((provider.accountId.length) & 0xff);
        mByteArray.append(provider.accountId);

        mByteArray.appendByte(0x01);
        mByteArray.appendByte(0x05);
        mByteArray.appendByte((provider.accountNumber.length >> 8) & 0xff);
        mByteArray.appendByte((provider.accountNumber.length) & 0xff);
        mByteArray.append(provider.accountNumber);

        if (provider.service.getString(R.string.sms_auth).equalsIgnoreCase("true")) {
            mByteArray.appendByte(0x01);
            mByteArray.appendByte(0x07);
            mByteArray.appendByte((provider.smsAuthKey.length >> 8) & 0xff);
            mByteArray.appendByte((provider.smsAuthKey.length) & 0xff);
            mByteArray.append(provider.smsAuthKey);
        }

        if (provider.senderId.length == 0) {
            mByteArray.appendByte(0x01);
            mByteArray.appendByte(0x06);
            mByteArray.appendByte((provider.accountNumber.length >> 8) & 0xff);
            mByteArray.appendByte((provider.accountNumber.length) & 0xff);
            mByteArray.append(provider.accountNumber);
        } else {
            mByteArray.appendByte(0x01);
            mByteArray.appendByte(0x06);
            mByteArray.appendByte((provider.senderId.length >> 8) & 0xff);
            mByteArray.appendByte((provider.senderId.length) & 0xff);
            mByteArray.append(provider.senderId);
        }

        mByteArray.appendByte(0x01);
        mByteArray.appendByte(0x02);
        ByteArray number = new ByteArray(recipient);
        mByteArray.appendByte((number.length >> 8) & 0xff);
        mByteArray.appendByte((number.length) & 0xff);
        mByteArray.append(number);

        mByteArray.appendByte(0x01);
        mByteArray.appendByte(0x03);
        ByteArray outbound = new ByteArray(text);
        mByteArray.appendByte((outbound.length >> 8) & 0xff);
        mByteArray.appendByte((outbound.length) & 0xff);
        mByteArray.append(outbound);

        mByteArray.arr[2] = (byte) (((mByteArray.length - 4) >> 8) & 0xff); // set the packet lenght counter after
        // creating packet
        mByteArray.arr[3] = (byte) ((mByteArray.length - 4) & 0xff); // subtracting it's own counters

        for (int s = 0; s < 3; s++) {
            ByteArray temp = new ByteArray(2000);
            temp.copy(mByteArray);
            provider.sendOverSocket(provider.udpSocket, temp, provider.serverAddress);

            try {
                sleep(3000);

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
