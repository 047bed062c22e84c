package com.elvalio.itelmobiledialer.media;

import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.RandomBytes;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public final class TcpSocketManager {
    volatile Socket[] sockets = null;
    long[] lastUsedTimes = null;
    TcpReceiverThread[] socketThreads = null;
    ArrayList<SocketEntry> entries = new ArrayList<>();
    int socketCount;
    byte[] buffer = new byte[2000];
    volatile int socketIndex;
    private SIPProvider sipProvider = null;
    private int sendingLimit;
    private int socketOffset;
    private RbtPlayer rbtPlayer;
    private HashSet pendingPackets = new LinkedHashSet(100); // resent in the order they were sent
    private List unusedList = new ArrayList();
    private SocketConnector connector;
    private volatile int packetCounter;

    public TcpSocketManager(SIPProvider sipProvider) {
        this.sipProvider = sipProvider;
        this.socketCount = SIPProvider.getConfig().socialMediaSocketCount;
        if (this.socketCount < 4) {
            this.socketCount = 4;
        }
        if (this.socketCount > 10) {
            this.socketCount = 10;
        }
        this.sendingLimit = SIPProvider.getConfig().socialPacketSendingLimit;
        this.socketOffset = 1;

        this.sockets = new Socket[this.socketCount];
        this.lastUsedTimes = new long[this.socketCount];
        this.socketThreads = new TcpReceiverThread[this.socketCount];
        this.rbtPlayer = RbtPlayer.create(this.sipProvider);

        for (int i = 0; i < this.socketCount; i++) {
            this.socketThreads[i] = new TcpReceiverThread(this.sipProvider, this.rbtPlayer, this.sipProvider.packetHandler, this.sockets[this.socketIndex], this);
            this.socketThreads[i].start();
        }

        this.socketIndex = 0;
        this.packetCounter = 0;

        this.connector = new SocketConnector(this);
        this.entries.clear();
    }

    public final void send(DatagramPacket packet) {
        if (SIPProvider.socialBypassAddresses.size() == 0) {
            return;
        }

        boolean wokeConnector = false;

        // first retry packets whose earlier write failed
        if (this.pendingPackets.size() > 0) {
            DatagramPacket[] pending = (DatagramPacket[]) this.pendingPackets.toArray(new DatagramPacket[0]);
            this.pendingPackets.clear();
            for (DatagramPacket pendingPacket : pending) {
                if ((this.socketIndex == 0) && (this.sockets[this.socketIndex] != null)) {
                    writePacket(this.sockets[this.socketIndex], pendingPacket);
                } else {
                    if ((this.sockets[((this.socketIndex - this.socketOffset + this.socketCount) % this.socketCount)] == null) && (!wokeConnector)) {
                        wokeConnector = true;
                        this.connector.wakeUp();
                    }
                    writePacket(this.sockets[((this.socketIndex - this.socketOffset + this.socketCount) % this.socketCount)], pendingPacket);
                }
                if ((this.packetCounter > 0) && (this.packetCounter % this.sendingLimit == 0)) {
                    this.packetCounter = 0;
                    if (!wokeConnector) {
                        wokeConnector = true;
                        this.connector.wakeUp();
                    }
                }
            }

        }

        if ((this.socketIndex == 0) && (this.sockets[this.socketIndex] != null)) {
            writePacket(this.sockets[this.socketIndex], packet);
        } else {
            if (this.sockets[((this.socketIndex - this.socketOffset + this.socketCount) % this.socketCount)] == null) {
                Log.w("QZ added this", "createNewSocket() called before writing data");
                if (!wokeConnector) {
                    wokeConnector = true;
                    this.connector.wakeUp();
                }
            }
            writePacket(this.sockets[((this.socketIndex - this.socketOffset + this.socketCount) % this.socketCount)], packet);
        }

        if ((this.packetCounter > 0) && (this.packetCounter % this.sendingLimit == 0)) {
            this.packetCounter = 0;
            this.connector.wakeUp();
        }

        // close and drop retired sockets older than 40 seconds
        ArrayList<Integer> expired = new ArrayList<>();
        for (int j = 0; j < this.entries.size(); j++) {
            SocketEntry entry = this.entries.get(j);
            if ((entry != null) && (System.currentTimeMillis() - entry.timestamp >= 40000L)) {
                expired.add(j);
                try {
                    entry.socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (entry == null) {
                expired.add(j);
            }
        }
        // remove from the highest index down so earlier removals don't shift later ones
        for (int k = expired.size() - 1; k >= 0; k--) {
            int index = expired.get(k);
            this.entries.remove(index);
        }
    }

    // frame: header of the configured length, 2-byte big-endian payload length, payload
    private void writePacket(Socket socket, DatagramPacket packet) {
        try {
            byte[] header;
            if (SIPProvider.getConfig().getRtpHeaderLength() >= 183) {
                header = SIPProvider.getLongRtpHeader();
            } else {
                header = SIPProvider.getShortRtpHeader();
            }

            if (SIPProvider.getConfig().getRtpHeaderLength() > 0) {
                System.arraycopy(header, 0, this.buffer, 0, header.length > SIPProvider.getConfig().getRtpHeaderLength() ? SIPProvider.getConfig().getRtpHeaderLength() : header.length);
                for (int i = header.length; i < SIPProvider.getConfig().getRtpHeaderLength(); i++) {
                    this.buffer[i] = (byte) (RandomBytes.nextByte() & 0xFF);
                }
            }
            int payloadLength = packet.getLength() - SIPProvider.getConfig().getRtpHeaderLength();
            this.buffer[SIPProvider.getConfig().getRtpHeaderLength()] = (byte) (payloadLength >> 8 & 0xFF);
            this.buffer[(SIPProvider.getConfig().getRtpHeaderLength() + 1)] = (byte) (payloadLength & 0xFF);
            System.arraycopy(packet.getData(), SIPProvider.getConfig().getRtpHeaderLength(), this.buffer, SIPProvider.getConfig().getRtpHeaderLength() + 2, payloadLength);
            socket.getOutputStream().write(this.buffer, 0, packet.getLength() + 2);
            socket.getOutputStream().flush();

            this.packetCounter += 1;
        } catch (Exception e) {
            this.connector.wakeUp();
            this.pendingPackets.add(packet);
        }
    }

    public final void pause() {
        this.connector.pause();
        for (int i = 0; i < this.socketCount; i++) {
            if (this.socketThreads[i] != null) {
                this.socketThreads[i].paused = true;
                try {
                    if ((this.sockets[i] != null) && (!this.sockets[i].isClosed())) {
                        this.sockets[i].close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        for (SocketEntry entry : this.entries) {
            if ((entry.socket != null) && (!entry.socket.isClosed())) {
                try {
                    entry.socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        this.entries.clear();
    }

    public final void resume() {
        this.pendingPackets.clear();
        this.sendingLimit = SIPProvider.getConfig().socialPacketSendingLimit;
        this.connector.wake();
        Log.i("timetesting", "SocketManager resume time: " + System.currentTimeMillis());
    }

    public final void reset() {
        for (int i = 0; i < this.socketCount; i++) {
            if (this.socketThreads[i] != null) {
                this.socketThreads[i].shutdown();
                this.socketThreads[i] = null;
            }
            try {
                if ((this.sockets[i] != null) && (!this.sockets[i].isClosed())) {
                    this.sockets[i].close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.connector.shutdown();

        for (SocketEntry entry : this.entries) {
            if ((entry.socket != null) && (!entry.socket.isClosed())) {
                try {
                    entry.socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        this.entries.clear();
    }
}
