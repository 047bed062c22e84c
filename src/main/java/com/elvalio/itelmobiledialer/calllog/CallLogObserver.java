package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;

import com.elvalio.itelmobiledialer.database.CallThroughRecord;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * Watches the phone's call log for the end of a call-through call
 */
public final class CallLogObserver extends ContentObserver {
    private final DialerService service;
    private final CallThroughRecord callThroughInfo;

    public CallLogObserver(Handler handler, DialerService service, CallThroughRecord callThroughInfo) {
        super(handler);
        this.service = service;
        this.callThroughInfo = callThroughInfo;
    }

    // the newest entry, an outgoing call to the access number since callThrough started, is the ended call
    @Override
    public final void onChange(boolean selfChange) {
        Cursor cursor = service.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER,
                CallLog.Calls.DATE, CallLog.Calls.TYPE}, null, null, CallLog.Calls.DATE + " DESC");
        if (cursor == null) {
            return;
        }
        String access = service.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getString("access", SIPProvider.getStunInfo().defaultAccessNumber);
        if (DialerService.callThroughActive && cursor.moveToFirst() && cursor.getInt(2) == CallLog.Calls.OUTGOING_TYPE
                && cursor.getLong(1) >= callThroughInfo.startTime && PhoneNumberUtils.extractNetworkPortion(cursor.getString(0))
                .equals(PhoneNumberUtils.extractNetworkPortion(access))) {
            service.addRecentNumber(callThroughInfo.number);
            DialerService.callThroughActive = false;
            DialerService.isCallAllowed = true;
        }
        cursor.close();
    }
}
