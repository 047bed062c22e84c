/*
 * Performs one tunnel exchange over a new TCP connection on its own thread. It puts a 17-byte
 * header in front of the caller's packet, sends it, reads a reply framed the same way and passes
 * the body with the stun mode to SIPProvider.handleTunnelResponse. It then sets
 * tunnelResponseReceived. The packet is stored without copying, so prepend acts on the caller's
 * ByteArray itself. Failures are printed, and the socket is closed in finally.
 */
package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.util.ByteArray;
import com.elvalio.itelmobiledialer.util.RandomBytes;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

final class TcpExchangeThread extends Thread {
    final SIPProvider provider;
    Socket socket;
    final int headerSize;
    ByteArray packet;
    InetSocketAddress address;
    int stunMode;

    public TcpExchangeThread(SIPProvider sipProvider, InetSocketAddress address, ByteArray packet,
            int stunMode) {
        this.provider = sipProvider;
        // The header has 15 bytes of header text and random fill, followed by a two-byte length.
        this.headerSize = 17;
        this.packet = packet;
        this.address = address;
        this.stunMode = stunMode;
        this.start();
    }

    @Override
	public final void run() {
        try {
            socket = new Socket();
            socket.connect(address, 10000);
            socket.setTcpNoDelay(true);
            socket.setSoTimeout(5000);
            ByteArray header = new ByteArray(headerSize);
            // The low random bit picks one of the first two tcpHeaders entries.
            byte[] headerText = SIPProvider.tcpHeaders[RandomBytes.nextInt() & 1];
            System.arraycopy(headerText, 0, header.arr, 0, headerText.length);
            // Bytes after the header text, up to index 14, are filled with random values.
            for (int i = headerText.length; i < 15; ++i) {
                header.arr[i] = (byte) (RandomBytes.nextInt() & 0xFF);
            }
            // Bytes 15 and 16 carry the payload length big-endian, so 520 bytes gives 0x02 then
            // 0x08.
            header.arr[15] = (byte) (packet.length >> 8 & 0xFF);
            header.arr[16] = (byte) (packet.length & 0xFF);
            header.length = headerSize;

            packet.prepend(header);
            socket.getOutputStream().write(packet.arr, packet.offset, packet.length);
            socket.getOutputStream().flush();
            int bytesRead = 0;
            ByteArray reply = new ByteArray(2000);
            while (bytesRead < headerSize) {
                int count = socket.getInputStream().read(reply.arr, bytesRead, headerSize - bytesRead);
                if (count < 0) {
                    throw new EOFException("Connection closed while reading header");
                }
                bytesRead += count;
            }
            // The reply length is read from the same two positions, with each byte masked so the
            // value stays unsigned.
            int length = (reply.arr[15] & 0xFF) << 8 | (reply.arr[16] & 0xFF);
            if (length > reply.arr.length) {
                throw new IOException("Response length " + length + " exceeds buffer size");
            }
            bytesRead = 0;
            // After the reset, the body is read into the buffer from index 0, over the header
            // bytes.
            reply.reset();
            while (bytesRead < length) {
                int count = socket.getInputStream().read(reply.arr, bytesRead, length - bytesRead);
                if (count < 0) {
                    throw new EOFException("Connection closed while reading body");
                }
                bytesRead += count;
            }
            reply.length = length;
            // bytesRead equals length here, because the loop ends only once every body byte has
            // arrived.
            SIPProvider.handleTunnelResponse(provider, reply.arr, bytesRead, stunMode);
            // The flag is set only if the handler returned without throwing.
            provider.tunnelResponseReceived = true;

        }
        catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
