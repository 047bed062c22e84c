/*
 * Sends one balance request over TLS on its own thread, like the TCP sender but without adding a
 * length frame. The copied packet goes straight to TlsClient.send, and a single receive call fills
 * the reply. The reply passes through SIPProvider.removeHeader and then to processStreamPacket.
 * Errors are printed, and the client is closed in finally.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.util.Log;

import com.elvalio.itelmobiledialer.tls.TlsClient;
import com.elvalio.itelmobiledialer.util.ByteArray;

import java.io.IOException;

final class BalanceTlsSender extends Thread {
    final SIPProvider provider;
    TlsClient tlsClient;
    ByteArray packet = new ByteArray(2000);

    public BalanceTlsSender(SIPProvider sipProvider, ByteArray packet) {
        this.provider = sipProvider;
        this.packet.copy(packet);
        this.start();
    }

    @Override
	public final void run() {
        try {
            tlsClient = new TlsClient();
            tlsClient.connect(provider.serverAddress);
            tlsClient.send(packet.arr, packet.offset, packet.length);

            Log.i("SIPProvider", "Balance Packet sent using TLS length" + " " + packet.length);

            ByteArray reply = new ByteArray(2000);
            // The data returned by one receive call is treated as the whole reply, and its byte
            // count becomes the reply length.
            reply.length = tlsClient.receive(reply.arr);

            SIPProvider.removeHeader(reply);
            provider.processStreamPacket(reply);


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
