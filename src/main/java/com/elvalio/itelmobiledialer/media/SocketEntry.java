package com.elvalio.itelmobiledialer.media;

import java.net.Socket;

/**
 * A retired media socket, closed once it is old enough
 */
final class SocketEntry {
    Socket socket;
    long timestamp;
    final TcpSocketManager manager;

    SocketEntry(TcpSocketManager manager) {
        this.manager = manager;
    }
}
