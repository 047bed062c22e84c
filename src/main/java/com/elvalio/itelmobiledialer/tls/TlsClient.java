package com.elvalio.itelmobiledialer.tls;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * A TLS connection to the switch
 */
public final class TlsClient {

    public TlsClient() {
    }

    public final void connect(InetSocketAddress address) throws IOException {
    }

    public final void send(byte[] data, int offset, int length) throws IOException {
    }

    public final int receive(byte[] buffer) throws IOException {
        return 0;
    }

    public final int read(byte[] buffer) throws IOException {
        return 0;
    }

    public final void setSoTimeout(int timeout) throws IOException {
    }

    public final void setTimeout(int timeout) throws IOException {
    }

    public final SocketAddress getRemoteAddress() {
        return null;
    }

    public final boolean isClosed() {
        return false;
    }

    public final void close() throws IOException {
    }
}
