package com.elvalio.itelmobiledialer.tls;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A TLS connection over the platform's SSLSocket; the server's certificate must be trusted and name its address
 */
public final class TlsClient {
    private SSLSocket socket;

    // an unconnected TLS socket that checks the server's certificate and that it names the address connected to
    public static SSLSocket newSocket() throws IOException {
        SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
        SSLParameters parameters = socket.getSSLParameters();
        parameters.setEndpointIdentificationAlgorithm("HTTPS");
        socket.setSSLParameters(parameters);
        return socket;
    }

    public final void connect(InetSocketAddress address) throws IOException {
        this.socket = newSocket();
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

    public final boolean isClosed() {
        return this.socket == null || this.socket.isClosed();
    }

    public final void close() throws IOException {
        if (this.socket != null) {
            this.socket.close();
        }
    }
}
