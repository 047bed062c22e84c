/*
 * Holds one queued subscribe request: the thread that owns it, a type code and the subscription
 * text.
 */
package com.elvalio.itelmobiledialer.signalling;

final class SubscriptionEntry {
    final SubscriptionThread owner;
    int type;
    String value;

    public SubscriptionEntry(SubscriptionThread owner, int type, String value) {
        this.owner = owner;
        this.type = type;
        this.value = value;
    }
}
