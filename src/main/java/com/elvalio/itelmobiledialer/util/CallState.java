package com.elvalio.itelmobiledialer.util;

// READY: no call; CALLING: invited, no answer yet; RINGING: the callee rings; INCOMING: this phone rings
public enum CallState {
    READY,
    CALLING,
    RINGING,
    INCOMING,
    CONNECTED
}
