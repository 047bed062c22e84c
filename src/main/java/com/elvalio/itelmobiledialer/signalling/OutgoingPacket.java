/*
 * Holds a packet's data, destination address and attempt count, tied to a provider.
 */
package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.util.ByteArray;

import java.net.InetSocketAddress;

final class OutgoingPacket {
    int attempts;
    InetSocketAddress address;
    ByteArray data;
    final SIPProvider provider;

    OutgoingPacket(final SIPProvider provider) {
        super();
        this.provider = provider;
    }

}
