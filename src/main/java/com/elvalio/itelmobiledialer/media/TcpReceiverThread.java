package com.elvalio.itelmobiledialer.media;

import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public final class TcpReceiverThread extends Thread {
    private static int threadCounter = 0;
    public volatile boolean paused;
    public Socket socket = null;
    long lastResumeTime;
    private SIPProvider sipProvider;
    private TcpSocketManager socketManager;
    private RbtPlayer rbtPlayer;
    private PacketHandler packetHandler;
    private volatile boolean running;
    private int receivedCount = 0;

    public TcpReceiverThread(SIPProvider sipProvider,
            RbtPlayer rbtPlayer,
            PacketHandler packetHandler,
            Socket socket,
            TcpSocketManager socketManager) {
        super("ReceiverThreadTCP " + (++threadCounter));
        this.socket = socket;
        this.socketManager = socketManager;
        this.sipProvider = sipProvider;
        this.rbtPlayer = rbtPlayer;
        this.packetHandler = packetHandler;
        this.running = true;
        this.paused = true;
    }

    public final void restartReceiving(Socket newSocket) {
        this.paused = false;
        this.socket = newSocket;
        synchronized (this) {
            notify();
        }
        this.receivedCount = 0;
        this.lastResumeTime = System.currentTimeMillis();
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

                        if (this.sipProvider.rbtPlaying) {
                            continue;
                        }

                        try {
                            Thread.sleep(10L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    if ((this.socket == null) || (this.socket.isClosed())) {
                        Log.e(getName(), "Socket is null or closed waiting 5 ms");
                        Thread.sleep(5L);
                    } else {
                        // frame: header of the configured length, 2-byte big-endian payload length, payload
                        int length = 0;
                        int readCount;
                        while (length < SIPProvider.getConfig().getRtpHeaderLength()) {
                            readCount = this.socket.getInputStream().read(buffer, length, SIPProvider.getConfig().getRtpHeaderLength() - length);
                            if (readCount < 0) {
                                throw new EOFException();
                            }
                            length += readCount;
                        }

                        byte[] lengthBytes = new byte[2];
                        int lengthRead = 0;
                        while (lengthRead < 2) {
                            int readBytes = this.socket.getInputStream().read(lengthBytes, lengthRead, 2 - lengthRead);
                            if (readBytes < 0) {
                                throw new EOFException();
                            }
                            lengthRead += readBytes;
                        }

                        int packetLen = (lengthBytes[0] & 0xFF) << 8;
                        packetLen |= lengthBytes[1] & 0xFF;
                        if (packetLen <= buffer.length - length) {
                            readCount = 0;
                            while (readCount < packetLen) {
                                int readBytes = this.socket.getInputStream().read(buffer, length, packetLen - readCount);
                                if (readBytes < 0) {
                                    throw new EOFException();
                                }
                                readCount += readBytes;
                                length += readBytes;
                            }

                            this.receivedCount += 1;

                            packet.setData(buffer);
                            packet.setLength(length);
                            this.packetHandler.handlePacket(packet);
                        } else {
                            // a payload longer than the buffer is read past, so that the next frame is found
                            readCount = 0;
                            while (readCount < packetLen) {
                                int readBytes = this.socket.getInputStream().read(buffer, 0, Math.min(buffer.length, packetLen - readCount));
                                if (readBytes < 0) {
                                    throw new EOFException();
                                }
                                readCount += readBytes;
                            }
                        }
                    }
                } catch (SocketTimeoutException e) {
                    if (!this.running) {
                        return;
                    }
                } catch (EOFException e) {
                    if (this.running) {
                        this.paused = true;
                    }
                } catch (IOException e) {
                    // a broken connection (reset by the peer) waits, as at its end, for the next socket
                    if (this.running) {
                        this.paused = true;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    if (this.running) {
                        this.paused = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!this.running) {
                        return;
                    }
                }
            }
        }
    }

    public final void shutdown() {
        this.running = false;
        interrupt();
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
