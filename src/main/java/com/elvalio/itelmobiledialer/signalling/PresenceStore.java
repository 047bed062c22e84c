package com.elvalio.itelmobiledialer.signalling;

/**
 * The presence of the subscribed contacts
 */
public final class PresenceStore {

    public final boolean hasPresence(String number) {
        return false;
    }

    public final void removePresence(String number) {
    }
}
