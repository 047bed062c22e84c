package com.elvalio.itelmobiledialer.service;

import android.os.Handler;
import android.os.Looper;

final class ServiceHandler extends Handler {

    ServiceHandler(Looper looper) {
        super(looper);
    }
}
