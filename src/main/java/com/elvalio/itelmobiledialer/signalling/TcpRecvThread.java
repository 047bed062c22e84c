/*
 * Reads length-prefixed packets from the TCP connection to the switch and passes each to the
 * provider until the provider stops or the socket closes. Each frame is a header of the configured
 * length, a two-byte big-endian length, and the payload. Oversized frames are drained and dropped.
 * Reads time out every second; with connection checks on and more than 3 s without TCP activity,
 * the thread connects a new socket to the switch and swaps it in through changeSocket, which also
 * re-registers.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.util.Log;

import com.elvalio.itelmobiledialer.util.ByteArray;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

final class TcpRecvThread extends Thread {
    final SIPProvider provider;

    /**
     * volatile so run sees a socket swapped in by changeSocket from another thread.
     */
    volatile Socket socket = null;
    String label = "";

    public TcpRecvThread(final SIPProvider provider, final String label, final Socket socket) {
        super();
        this.provider = provider;
        Log.w("SIPRecvThreadTCP", " new SIPRecvThreadTCP() : " + label);

        this.socket = socket;
        try {
            // The 1 s timeout lets run recheck provider.running and the activity timer regularly.
            this.socket.setSoTimeout(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.label = label;

        // Registration is sent only with a valid switch address and a non-empty username and
        // password; byteSaver 2 selects the byte-saver form.
        if (!SIPProvider.config.isSwitchIpOrPortInvalid() && provider.service.getUsername().length() > 0 && provider.service.getPassword().length() > 0) {
            Log.w("SIPRecvThreadTCP", "Sending registration message");
            if (SIPProvider.config.byteSaver == 2) {
                provider.sendByteSaverRegistration();
            } else {
                provider.sendRegistration();
            }
        }
    }

    public final synchronized void changeSocket(final Socket newSocket, final boolean register, final String from) {
        Log.w("SIPRecvThreadTCP", "changeSocket called from : " + from);
        final Socket oldSocket = socket;
        // The new socket is set before the old one is closed, so a read that fails on the closed
        // socket is retried on the new one in the next pass.
        socket = newSocket;
        try {
            socket.setSoTimeout(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (oldSocket != null) {
                oldSocket.close();
            }
        } catch (Exception e) {
            Log.e("SIPRecvThreadTCP", "In " + label + " Could not close Socket");
        }

        interrupt();

        if (register && !SIPProvider.config.isSwitchIpOrPortInvalid() && (provider.service.getUsername().length() > 0) && (provider.service.getPassword().length() > 0)) {
            Log.w("SIPRecvThreadTCP", "Sending registration message");
            if (SIPProvider.config.byteSaver == 2) {
                provider.sendByteSaverRegistration();
            } else {
                provider.sendRegistration();
            }
        }

        // Clears changingSocket, which run's reconnect path sets before it builds the new socket.
        provider.changingSocket = false;
    }

    // the switch closed the connection: the closed socket ends this thread, the next registration reconnects
    private EOFException endOfStream() throws IOException {
        socket.close();
        return new EOFException("End of stream");
    }

    @Override
    public final void run() {
        ByteArray buffer = new ByteArray(2000);

        int recv, totalRecv;

        while (provider.running) {
            buffer.reset();
            try {
                if ((socket == null) || socket.isClosed()) {
                    Log.e("SIPRecvThreadTCP", "In " + label + " socket is null or closed. So closing thread in SIPProvider line number 5442");
                    break;
                }

                // skip the header
                totalRecv = 0;
                // Header bytes are read into the buffer and then overwritten by the length read
                // below; a header length of 0 skips this loop.
                while (totalRecv < SIPProvider.config.getHeaderLength()) {
                    recv = socket.getInputStream().read(buffer.arr, totalRecv, SIPProvider.config.getHeaderLength() - totalRecv);
                    if (recv < 0) {
                        throw endOfStream();
                    }
                    totalRecv += recv;
                }

                // read the packet size
                totalRecv = 0;
                while (totalRecv < 2) {
                    recv = socket.getInputStream().read(buffer.arr, totalRecv, 2 - totalRecv);
                    if (recv < 0) {
                        throw endOfStream();
                    }
                    totalRecv += recv;
                }
                // Example: bytes 0x01 0x2C give a 300-byte payload.
                int packetLength = ((buffer.arr[0] & 0xFF) << 8) | (buffer.arr[1] & 0xFF);
                buffer.reset();
                // The limit is the 2000-byte receive buffer; frames up to that size are read
                // whole.
                if (packetLength > buffer.arr.length) {
                    // packet does not fit into the receive buffer: consume it to keep the stream in sync
                    Log.e("SIPRecvThreadTCP", "In " + label + " dropping packet of length " + packetLength);
                    totalRecv = 0;
                    while (totalRecv < packetLength) {
                        // Drained in chunks of at most 2000 bytes, so a 5000-byte frame takes at
                        // least three reads.
                        recv = socket.getInputStream().read(buffer.arr, 0, Math.min(buffer.arr.length, packetLength - totalRecv));
                        if (recv < 0) {
                            throw new IOException("End of stream");
                        }
                        totalRecv += recv;
                    }
                    continue;
                }
                totalRecv = 0;
                while (totalRecv < packetLength) {
                    recv = socket.getInputStream().read(buffer.arr, totalRecv, packetLength - totalRecv);
                    if (recv < 0) {
                        throw endOfStream();
                    }
                    totalRecv += recv;
                }
                // Called only after a complete frame has arrived.
                provider.updateLastReceiveTime();
                buffer.length = packetLength;

                if (SIPProvider.config.getHeaderLength() > 0) {
                    SIPProvider.removeHeader(buffer);
                }

                provider.processStreamPacket(buffer);

            } catch (SocketTimeoutException e) {
                // Read timeouts arrive here after each second without data, and a reconnect
                // happens only when lastTcpActivity is more than 3 s old. The port is the switch
                // port plus 22 with XOR encoding, or plus 1 otherwise, and the connect waits up to
                // 10 s.
                if (provider.connectionCheckEnabled && (System.currentTimeMillis() - provider.lastTcpActivity) > 3000) {
                    Log.e("SIPRecvThreadTCP", "In " + label + " SIPRecvThreadTCP->SocketTimeoutException : " + e.getMessage());

                    try {
                        provider.changingSocket = true;
                        if (SIPProvider.config.useXorEncoding) {
                            provider.switchAddress = new InetSocketAddress(provider.switchAddress.getAddress(), SIPProvider.config.SWITCH_PORT + 22);
                        } else {
                            provider.switchAddress = new InetSocketAddress(provider.switchAddress.getAddress(), SIPProvider.config.SWITCH_PORT + 1);
                        }
                        provider.tcpSocket = new Socket();
                        provider.tcpSocket.connect(provider.switchAddress, 10000);
                        if (!provider.tcpSocket.getTcpNoDelay()) {
                            provider.tcpSocket.setTcpNoDelay(true);
                        }
                        changeSocket(provider.tcpSocket, true, "SocketTimeoutException");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Other errors are printed, and also logged when the socket is still open; the
                // loop then retries with the current socket.
                if ((e instanceof IOException) && SIPProvider.isSocketOpen(socket)) {
                    Log.e("SIPRecvThreadTCP", "In " + label + " SIPRecvThreadTCP->Exception: " + e.getMessage());
                }
            }

        }

        Log.e("out of while", "grrrr:(");
    }

}
