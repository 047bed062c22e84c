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
    int tag;

    public TlsExchangeThread(SIPProvider sipProvider, InetSocketAddress inetSocketAddress, ByteArray byteArray,
            int i) {
        this.provider = sipProvider;
        this.packet = byteArray;
        this.address = inetSocketAddress;
        this.tag = i;
        this.start();
    }

    @Override
	public final void run() {
        try {
            tlsClient = new TlsClient();
            tlsClient.connect(address);
            tlsClient.send(packet.arr, packet.offset, packet.length);

            ByteArray byteArray2 = new ByteArray(2000);
            int i = tlsClient.receive(byteArray2.arr);
            SIPProvider sipProvider = provider;
            byte[] bs = byteArray2.arr;
            int responseTag = tag;
            new StringBuilder().append("TLS: ").append(tlsClient.getRemoteAddress());
            SIPProvider.handleTunnelResponse(sipProvider, bs, i, responseTag);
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
