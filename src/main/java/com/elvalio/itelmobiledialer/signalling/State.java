package com.elvalio.itelmobiledialer.signalling;

/**
 * The request a retransmitted packet belongs to
 */
public enum State {
    INVITE_FT,
    DISCONNECT
}
