/*
 * Receives data from the TLS connection to the switch and passes each read to the provider as one
 * packet. It stops when either the provider or this thread's own running flag stops it. A read
 * timeout with no TLS activity for over 5 s switches the provider to free data. An I/O error on a
 * closed socket connects a new TlsClient to the switch and swaps it in with changeSocket.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.util.Log;

import com.elvalio.itelmobiledialer.tls.TlsClient;
import com.elvalio.itelmobiledialer.util.ByteArray;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/**
 * Thread to receive incoming data via TLS
 */
final class TlsRecvThread extends Thread {
    final SIPProvider provider;

    volatile TlsClient socket = null;
    String label = "";
    /**
     * Own stop flag, cleared by stopReceiving; the loop runs only while both it and
     * provider.running are set.
     */
    boolean running;

    public TlsRecvThread(final SIPProvider provider, final String label, final TlsClient socket) {
        super();
        this.provider = provider;
        Log.w("SIPRecvThreadTLS", " new SIPRecvThreadTLS() : " + label);

        this.socket = socket;
        try {
            this.socket.setSoTimeout(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.label = label;
        running = true;
    }

    public final void changeSocket(final TlsClient newSocket, final boolean register, final String from) {
        Log.w("SIPRecvThreadTLS", "changeSocket called from : " + from);

        // The new socket gets the 3 s timeout before the old one is closed, so run's next read
        // already uses it.
        final TlsClient oldSocket = socket;
        socket = newSocket;
        try {
            socket.setSoTimeout(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (oldSocket != null) {
                oldSocket.close();
            }

        } catch (Exception e) {
            Log.e("SIPRecvThreadTLS", "In " + label + " Could not close Socket");
        }

        if (register && !SIPProvider.config.isSwitchIpOrPortInvalid() && (provider.service.getUsername().length() > 0) && (provider.service.getPassword().length() > 0)) {
            Log.w("SIPRecvThreadTLS", "Sending registration message");
            if (SIPProvider.config.byteSaver == 2) {
                provider.sendByteSaverRegistration();
            } else {
                provider.sendRegistration();
            }
        }
        interrupt();
        Log.w("SIPRecvThreadTLS", "Socket changing Done");

        provider.changingSocket = false;
    }

    public final void stopReceiving() {
        // Clears the flag first, then closes provider.tlsClient and interrupts. The 100 ms sleep
        // pauses the calling thread, not the receiver.
        running = false;
        try {
            this.provider.tlsClient.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        interrupt();
        try {
            sleep(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void run() {
        ByteArray buffer = new ByteArray(2000);

        int recv;

        while (provider.running && running) {
            buffer.reset();
            try {
                if (socket != null) {
                    // Each read is taken as one complete packet, with its byte count as the
                    // length; unlike TCP, there is no length prefix.
                    recv = socket.read(buffer.arr);
                    provider.updateLastReceiveTime();

                    buffer.length = recv;
                    if (SIPProvider.config.getHeaderLength() > 0) {
                        SIPProvider.removeHeader(buffer);
                    }

                    provider.processStreamPacket(buffer);
                } else {
                    Log.e("SIPRecvThreadTLS", "In " + label + " socket is null in SIPProvider");
                }

            } catch (SocketTimeoutException e) {
                // Fires only with connection checks on, more than 5 s since lastTlsActivity, the
                // thread still running, and free data not already active, so repeated timeouts do
                // not switch twice.
                if (provider.connectionCheckEnabled && (System.currentTimeMillis() - provider.lastTlsActivity) > 5000 && running && !provider.freeDataActive) {
                    Log.e("SIPRecvThreadTLS", "Going to switch to FREE_DATA ");
                    provider.switchToFreeData();

                }
            } catch (Exception e) {
                Log.e("SIPRecvThreadTLS", "In " + label + " SIPRecvThreadTLS->Exception: " + e.getMessage());
                e.printStackTrace();
                if ((e instanceof IOException)) {
                    // Reconnects only when the socket is closed and the thread is still running,
                    // so the close done by stopReceiving does not trigger a reconnect.
                    if (socket.isClosed() && running) {
                        try {

                            provider.changingSocket = true;
                            // The port is the switch port plus 22 with XOR encoding, or plus 1
                            // otherwise.
                            if (SIPProvider.config.useXorEncoding) {
                                provider.switchAddress = new InetSocketAddress(provider.switchAddress.getAddress(),
                                        SIPProvider.config.SWITCH_PORT + 22);
                            } else {
                                provider.switchAddress = new InetSocketAddress(provider.switchAddress.getAddress(),
                                        SIPProvider.config.SWITCH_PORT + 1);
                            }
                            provider.tlsClient = new TlsClient();
                            provider.tlsClient.connect(provider.switchAddress);
                            changeSocket(provider.tlsClient, true, "IOException");
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                    }
                }
            }
        }

        Log.e("SIPRecvThreadTLS", "Closing thread " + label);
    }

}
