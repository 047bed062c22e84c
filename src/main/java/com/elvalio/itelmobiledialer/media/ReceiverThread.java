package com.elvalio.itelmobiledialer.media;

import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public final class ReceiverThread
        extends Thread {
    public DatagramSocket socket = null;
    public volatile boolean paused;
    private SIPProvider sipProvider;
    private RbtPlayer rbtPlayer;
    private PacketHandler packetHandler;
    private volatile boolean running;
    private int receivedCount = 0;

    public ReceiverThread(SIPProvider sipProvider,
            RbtPlayer rbtPlayer,
            PacketHandler packetHandler,
            DatagramSocket socket) {
        super("ReceiverThread");
        this.socket = socket;
        this.sipProvider = sipProvider;
        this.rbtPlayer = rbtPlayer;
        this.packetHandler = packetHandler;
        this.running = true;
        this.paused = true;
        Log.d("ReceiverThread", "Receiver created");
    }

    public final void restartReceiving(DatagramSocket newSocket) {
        Log.i("ReceiverThread", "resumeReceiving");
        this.paused = false;
        this.socket = newSocket;
        synchronized (this) {
            notify();
        }
        this.receivedCount = 0;
    }

    @Override
    public final void run() {
        this.running = true;
        byte[] buffer = new byte[1600];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        Log.i("ReceiverThread", "Receiver started : " + getName());
        while (this.running) {
            if (this.sipProvider.rbtPlaying) {
                Log.i("ReceiverThread", "Play RBT");
                this.rbtPlayer.play();
            } else {
                if (this.paused) {
                    synchronized (this) {
                        try {
                            Log.i("ReceiverThread", "Going to wait");
                            // unless restartReceiving ran since the check above
                            if (this.paused) {
                                wait();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("ReceiverThread", "Receiver crashed while resuming: " + e.getMessage());
                        }

                        Log.i("ReceiverThread", "Receiver resumed");
                        if (this.sipProvider.rbtPlaying) {
                            continue;
                        }
                    }
                }
                packet.setData(buffer);
                try {
                    if (this.socket == null) {
                        continue;
                    }
                    this.socket.receive(packet);
                    Log.i("ReceiverThread", "receiving data Length: " + packet.getLength() + " to local port: " + this.socket.getLocalPort() + " from: " + packet.getSocketAddress());
                    this.receivedCount += 1;
                    this.packetHandler.handlePacket(packet);
                } catch (Exception e) {
                    if (this.running) {
                        Log.e("ReceiverThread", "ReceivedPacket: " + this.receivedCount + " Exception reading data: " + e.getMessage() + " Port was: " + this.socket.getLocalPort());
                    }
                }
            }
        }
    }

    public final void shutdown() {
        Log.d("ReceiverThread", "Requested for closing..");
        this.running = false;
        interrupt();
        if (this.socket != null) {
            this.socket.disconnect();
        }
    }
}
