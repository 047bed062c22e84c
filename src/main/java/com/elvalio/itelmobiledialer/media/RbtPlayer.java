package com.elvalio.itelmobiledialer.media;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * Plays the ring back tone while the call is ringing
 */
public final class RbtPlayer {
    private final SIPProvider sipProvider;

    private RbtPlayer(SIPProvider sipProvider) {
        this.sipProvider = sipProvider;
    }

    public static RbtPlayer create(SIPProvider sipProvider) {
        return new RbtPlayer(sipProvider);
    }

    public final void play() {
    }
}
