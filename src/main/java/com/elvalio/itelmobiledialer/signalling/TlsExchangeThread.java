/*
 * Performs one tunnel exchange over TLS on its own thread, like the TCP version but without a
 * length frame. It sends the caller's packet unchanged, treats one receive call as the whole reply
 * and passes it with the stun mode to SIPProvider.handleTunnelResponse. tunnelResponseReceived is
 * set only if that call completes. Errors are printed, and the client is closed in finally.
 */
package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.tls.TlsClient;
import com.elvalio.itelmobiledialer.util.ByteArray;

import java.io.IOException;
import java.net.InetSocketAddress;

final class TlsExchangeThread extends Thread {
    final SIPProvider provider;
    TlsClient tlsClient;
    ByteArray packet;
    InetSocketAddress address;
    int stunMode;

    public TlsExchangeThread(SIPProvider sipProvider, InetSocketAddress address, ByteArray packet,
            int stunMode) {
        this.provider = sipProvider;
        this.packet = packet;
        this.address = address;
        this.stunMode = stunMode;
        this.start();
    }

    @Override
	public final void run() {
        try {
            tlsClient = new TlsClient();
            tlsClient.connect(address);
            tlsClient.send(packet.arr, packet.offset, packet.length);

            ByteArray reply = new ByteArray(2000);
            // The byte count from receive tells the handler how much of the 2000-byte buffer holds
            // the reply.
            int length = tlsClient.receive(reply.arr);
            SIPProvider.handleTunnelResponse(provider, reply.arr, length, stunMode);
            provider.tunnelResponseReceived = true;

        }
        catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                tlsClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
