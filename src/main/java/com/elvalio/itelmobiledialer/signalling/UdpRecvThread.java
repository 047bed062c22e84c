/*
 * Receives datagrams on the provider's UDP socket and hands each one, with its sender address, to
 * processUdpPacket until the provider stops. replaceSocket swaps the socket in while the thread
 * runs.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.util.Log;

import com.elvalio.itelmobiledialer.util.ByteArray;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/**
 * Receives SIP packets using UDP datagram socket
 */
final class UdpRecvThread extends Thread {
    final SIPProvider provider;

    /**
     * volatile so the loop reads the socket set by replaceSocket.
     */
    volatile DatagramSocket socket = null;

    String label = "";

    public UdpRecvThread(final SIPProvider provider, final String label, final DatagramSocket socket) {
        super();
        this.provider = provider;

        this.socket = socket;
        this.label = label;
    }

    public final synchronized void replaceSocket(final DatagramSocket newSocket) {
        final DatagramSocket oldSocket = socket;
        socket = newSocket;
        try {
            if (oldSocket != null) {
                // Closing the old socket makes a receive blocked on it throw, so run moves to the
                // new socket in its next pass.
                oldSocket.close();
            }

        } catch (Exception e) {
            Log.e("SIPRecvThread", "In " + label + " Could not close Socket");
        }

        interrupt();
    }


    @Override
    public final void run() {
        ByteArray buffer = new ByteArray(2000);


        // The packet writes straight into buffer.arr, so no copy is made before processing.
        DatagramPacket packet = new DatagramPacket(buffer.arr, 2000);


        while (provider.running) {
            buffer.reset();
            try {
                if (socket != null) {


                    // receive shrinks the packet length to the size of the last datagram, so it is
                    // reset to the full 2000 bytes before each call.
                    packet.setLength(2000);
                    socket.receive(packet);

                    buffer.length = packet.getLength();
                    provider.processUdpPacket(buffer, (InetSocketAddress) packet.getSocketAddress());
                } else {
                    Log.e("SIPRecvThread", "In " + label + " socket is null in SIPProvider line number 4898");
                }

            } catch (SocketTimeoutException e) {
                Log.e("SIPRecvThread", "In " + label + " SIPRecvThread->SocketTimeoutException : " + e.getMessage());

            } catch (Exception e) {
                Log.e("SIPRecvThread", "In " + label + " SIPRecvThread->Exception: " + e.getMessage());
            }

        }

        Log.e("out of while", "grrrr:(");
    }

}
