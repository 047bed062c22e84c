package com.elvalio.itelmobiledialer.signalling;

/**
 * The request a retransmitted packet belongs to: a call's invitation, its answer (until acknowledged),
 * a file transfer's invitation, or the end of a call (hang-up, cancel or reject)
 */
public enum State {
    INVITE,
    ANSWER,
    INVITE_FT,
    DISCONNECT
}
