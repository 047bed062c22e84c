package com.elvalio.itelmobiledialer.media;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public final class UdpSocketPool {
    private SIPProvider sipProvider = null;
    private DatagramSocket[] sockets = null;
    private DatagramSocket currentSocket;
    private ReceiverThread[] receivers = null;
    private boolean[] busy = null;
    private int sentCount;
    private int socketCount;
    private int sendIndex;
    private int addressIndex = 0;
    private List addresses = new ArrayList();
    private RbtPlayer rbtPlayer;

    public UdpSocketPool(SIPProvider sipProvider) {
        this.sipProvider = sipProvider;
        this.socketCount = SIPProvider.getConfig().socialMediaSocketCount;
        if (this.socketCount < 2) {
            this.socketCount = 2;
        }
        if (this.socketCount > 25) {
            this.socketCount = 25;
        }

        this.sockets = new DatagramSocket[this.socketCount];
        this.receivers = new ReceiverThread[this.socketCount];
        this.busy = new boolean[this.socketCount];
        this.rbtPlayer = RbtPlayer.create(this.sipProvider);

        for (int i = 0; i < this.socketCount; i++) {
            this.busy[i] = false;
            this.receivers[i] = new ReceiverThread(this.sipProvider, this.rbtPlayer, this.sipProvider.packetHandler, this.sockets[this.sendIndex]);
            this.receivers[i].start();
        }
        // the first socket, with its receiver, for the first packets
        this.sockets[0] = createSocket();
        this.receivers[0].restartReceiving(this.sockets[0]);

        this.sendIndex = 0;
        this.sentCount = 0;
    }

    // binds to a random local port in the range 4000..49999, retrying until one is free
    private static DatagramSocket createSocket() {
        DatagramSocket socket = null;
        while (true) {
            if (socket != null) {
                return socket;
            }

            int port = (int) (50000.0D * Math.random()) + 4000;
            port &= 65535;
            port %= 50000;
            if (port < 4000) {
                port += 4000;
            }
            try {
                socket = new DatagramSocket(port);
            } catch (SocketException e) {
            }
        }
    }

    public final void send(DatagramPacket packet) {
        try {
            if ((SIPProvider.getConfig().enableSocialBypass == 1) && (!SIPProvider.socialBypassAddresses.isEmpty())) {
                packet.setSocketAddress((SocketAddress) SIPProvider.socialBypassAddresses.get(this.addressIndex));
            }

            if (this.sockets[this.sendIndex] != null) {
                this.sockets[this.sendIndex].send(packet);
                this.sentCount += 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.sentCount % SIPProvider.getConfig().socialPacketSendingLimit == 0) {
            if ((SIPProvider.getConfig().enableSocialBypass == 1) && (!SIPProvider.socialBypassAddresses.isEmpty())) {
                this.addressIndex = ((this.addressIndex + 1) % SIPProvider.socialBypassAddresses.size());
            }
            this.sentCount = 0;
            this.sendIndex = ((this.sendIndex + 1) % this.socketCount);

            this.currentSocket = createSocket();
            this.busy[this.sendIndex] = true;
            if (this.busy[this.sendIndex]) {
                try {
                    if (this.receivers[this.sendIndex].paused) {
                        this.receivers[this.sendIndex].restartReceiving(this.currentSocket);
                    } else {
                        this.receivers[this.sendIndex].socket = this.currentSocket;
                    }
                    if (this.sockets[this.sendIndex] != null) {
                        this.sockets[this.sendIndex].close();
                    }
                    this.sockets[this.sendIndex] = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.busy[this.sendIndex] = false;
            }

            this.sockets[this.sendIndex] = this.currentSocket;
        }
    }

    public final void close() {
        for (int i = 0; i < this.socketCount; i++) {
            if (this.sockets[i] != null) {
                this.sockets[i].close();
            }
            if (this.receivers[i] != null) {
                this.receivers[i].shutdown();
                this.receivers[i] = null;
            }
        }
    }
}
