package com.elvalio.itelmobiledialer.service;

final class StunTask implements Runnable {
    final DialerService service;
    final String stunAddress;

    StunTask(DialerService service, String stunAddress) {
        this.service = service;
        this.stunAddress = stunAddress;
    }

    @Override
    public final void run() {
    }
}
