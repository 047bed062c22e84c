/*
 * Tracks one provisioning server: its socket address, plus counters for sends, failures, and the
 * last send and reply times. The host is resolved when the entry is built.
 */
package com.elvalio.itelmobiledialer.signalling;

import java.net.InetSocketAddress;

final class ServerEntry {
    long lastReplyTime;
    long lastSentTime;
    int failCount;
    int sendCount;
    InetSocketAddress address;
    final SIPProvider provider;

    public ServerEntry(final SIPProvider provider, final String host, final int port) {
        this.provider = provider;
        this.address = new InetSocketAddress(host, port);
        this.sendCount = 0;
        this.failCount = 0;
        this.lastSentTime = 0;
        this.lastReplyTime = 0;
    }
}
