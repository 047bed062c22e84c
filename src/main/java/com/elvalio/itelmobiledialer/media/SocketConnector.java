package com.elvalio.itelmobiledialer.media;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.net.Socket;
import java.net.SocketAddress;

final class SocketConnector extends Thread {
    final TcpSocketManager manager;
    private volatile boolean running = false;
    private volatile boolean paused = true;
    private volatile boolean idle = true;
    int attemptLimit = 0;
    private int attempts = 0;

    public SocketConnector(TcpSocketManager socketManager) {
        super("SocketProvider");
        this.manager = socketManager;
        this.running = true;
        this.paused = true;
        start();
    }

    public final void pause() {
        this.paused = true;
        this.idle = true;
    }

    public final void wake() {
        if ((!this.paused) || (!this.idle)) {
            return;
        }
        this.paused = false;
        this.idle = false;

        this.attempts = 0;
        this.manager.socketIndex = 0;
        synchronized (this) {
            notify();
        }
    }

    public final void wakeUp() {
        this.idle = false;
        synchronized (this) {
            notify();
        }
    }

    @Override
    public final void run() {
        this.running = true;
        this.manager.socketIndex = 0;
        while (this.running) {
            // checked under the lock that wake and wakeUp notify with, so no wake-up is lost
            synchronized (this) {
                if ((this.paused) || (this.idle) || (SIPProvider.socialBypassAddresses.size() == 0)) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                if ((SIPProvider.socialBypassAddresses.size() > 0) && (SIPProvider.getConfig().enableSocialBypass == 1)) {
                    Socket socket = new Socket();
                    socket.connect((SocketAddress) SIPProvider.socialBypassAddresses.get(this.attempts % SIPProvider.socialBypassAddresses.size()), 5000);
                    socket.setSoTimeout(3000);
                    socket.setTcpNoDelay(true);

                    this.manager.socketIndex += 1;
                    int slot = this.manager.socketIndex % this.manager.socketCount;

                    // hand the new socket to the slot's receiver and retire the old one
                    if (this.manager.socketThreads[slot] != null) {
                        try {
                            this.manager.socketThreads[slot].paused = true;
                            if (!this.manager.socketThreads[slot].paused) {
                                this.manager.socketThreads[slot].socket = socket;
                            } else {
                                this.manager.socketThreads[slot].restartReceiving(socket);
                            }

                            if (this.manager.sockets[slot] != null) {
                                SocketEntry entry = new SocketEntry(this.manager);
                                entry.socket = this.manager.sockets[slot];
                                entry.timestamp = this.manager.lastUsedTimes[slot];
                                this.manager.entries.add(entry);
                            }
                            this.manager.sockets[slot] = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.manager.sockets[slot] = socket;
                    this.manager.lastUsedTimes[slot] = System.currentTimeMillis();

                    this.attempts += 1;
                    if (this.attempts >= this.attemptLimit) {
                        this.idle = true;
                    }
                } else {
                    Thread.sleep(100L);
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.attempts += 1;
            }
        }
    }

    public final void shutdown() {
        this.running = false;
        interrupt();
    }
}
