package com.elvalio.itelmobiledialer.media;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.tls.TlsClient;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketTimeoutException;

public final class TlsReceiverThread extends Thread {
    public volatile boolean paused;
    public TlsClient tlsSocket = null;
    private SIPProvider sipProvider;
    private RbtPlayer rbtPlayer;
    private PacketHandler packetHandler;
    private volatile boolean running;
    private int receivedCount = 0;

    public TlsReceiverThread(SIPProvider sipProvider,
            RbtPlayer rbtPlayer,
            PacketHandler packetHandler,
            TlsClient tlsSocket) {
        super("ReceiverThreadTLS");
        this.tlsSocket = tlsSocket;
        try {
            if (this.tlsSocket != null) {
                this.tlsSocket.setTimeout(5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.sipProvider = sipProvider;
        this.rbtPlayer = rbtPlayer;
        this.packetHandler = packetHandler;
        this.running = true;
        this.paused = true;
    }

    public final void restartReceiving(TlsClient newSocket) {
        this.paused = false;
        this.tlsSocket = newSocket;
        try {
            if (this.tlsSocket != null) {
                this.tlsSocket.setTimeout(5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (this) {
            notify();
        }
        this.receivedCount = 0;
        this.paused = false;
    }

    @Override
    public final void run() {
        this.running = true;
        byte[] buffer = new byte[1600];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (this.running) {
            if (this.sipProvider.rbtPlaying) {
                this.rbtPlayer.play();
            } else {
                if (this.paused) {
                    synchronized (this) {
                        try {
                            // unless restartReceiving ran since the check above
                            if (this.paused) {
                                wait();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (this.sipProvider.rbtPlaying) {
                        continue;
                    }
                }
                try {
                    if (this.tlsSocket == null) {
                        throw new IOException("TLS Socket is null please reconnect..");
                    }
                    int length = this.tlsSocket.read(buffer);
                    if (length <= buffer.length) {
                        this.receivedCount += 1;
                        packet.setData(buffer);
                        packet.setLength(length);
                        this.packetHandler.handlePacket(packet);
                    }
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    if (!this.running) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (this.running) {
                        this.sipProvider.onTlsReceiveError();
                    }
                }
            }
        }
    }

    public final void shutdown() {
        this.running = false;
        interrupt();
        if (this.tlsSocket != null) {
            try {
                this.tlsSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
