package com.elvalio.itelmobiledialer.calllog;

import android.database.ContentObserver;
import android.os.Handler;

import com.elvalio.itelmobiledialer.database.CallThroughRecord;
import com.elvalio.itelmobiledialer.service.DialerService;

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
}
