package com.elvalio.itelmobiledialer.service;

import android.content.Intent;

final class StartActivityTask implements Runnable {
    final DialerService service;
    final Intent intent;

    StartActivityTask(DialerService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public final void run() {
        service.startActivity(intent);
    }
}
