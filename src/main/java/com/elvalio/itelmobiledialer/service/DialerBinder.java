package com.elvalio.itelmobiledialer.service;

import android.os.Binder;

public final class DialerBinder extends Binder {
    final DialerService service;

    DialerBinder(DialerService service) {
        this.service = service;
    }

    public final DialerService getService() {
        return service;
    }
}
