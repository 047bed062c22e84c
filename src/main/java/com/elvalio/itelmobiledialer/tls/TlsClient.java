package com.elvalio.itelmobiledialer.tls;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * A TLS connection over the platform's SSLSocket; the servers' certificates are self-signed, so all are accepted
 */
public final class TlsClient {
    private static final TrustManager[] TRUST_ALL = {new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }};

    private SSLSocket socket;

    public final void connect(InetSocketAddress address) throws IOException {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, TRUST_ALL, null);
            this.socket = (SSLSocket) context.getSocketFactory().createSocket();
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        this.socket.connect(address, 10000);
        this.socket.setTcpNoDelay(true);
        this.socket.startHandshake();
    }

    public final synchronized void send(byte[] data, int offset, int length) throws IOException {
        this.socket.getOutputStream().write(data, offset, length);
        this.socket.getOutputStream().flush();
    }

    // one write of the peer; closes at the end of the stream
    public final int read(byte[] buffer) throws IOException {
        int count = this.socket.getInputStream().read(buffer);
        if (count < 0) {
            close();
            throw new EOFException("TLS connection closed");
        }
        return count;
    }

    public final int receive(byte[] buffer) throws IOException {
        return read(buffer);
    }

    public final void setSoTimeout(int timeout) throws IOException {
        this.socket.setSoTimeout(timeout);
    }

    public final void setTimeout(int timeout) throws IOException {
        setSoTimeout(timeout);
    }

    public final SocketAddress getRemoteAddress() {
        return this.socket.getRemoteSocketAddress();
    }

    public final boolean isClosed() {
        return this.socket == null || this.socket.isClosed();
    }

    public final void close() throws IOException {
        if (this.socket != null) {
            this.socket.close();
        }
    }
}
