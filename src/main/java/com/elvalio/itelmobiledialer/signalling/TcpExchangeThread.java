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
    int tag;

    public TcpExchangeThread(SIPProvider sipProvider, InetSocketAddress inetSocketAddress, ByteArray byteArray,
            int i) {
        this.provider = sipProvider;
        this.headerSize = 17;
        this.packet = byteArray;
        this.address = inetSocketAddress;
        this.tag = i;
        this.start();
    }

    @Override
	public final void run() {
        try {
            socket = new Socket();
            socket.connect(address, 10000);
            socket.setTcpNoDelay(true);
            socket.setSoTimeout(5000);
            ByteArray byteArray = new ByteArray(17);
            byte[] bs = SIPProvider.tcpHeaders[RandomBytes.nextInt() & 1];
            System.arraycopy(bs, 0, byteArray.arr, 0, bs.length);
            for (int i = bs.length; i < 15; ++i) {
                byteArray.arr[i] = (byte) (RandomBytes.nextInt() & 0xFF);
            }
            byteArray.arr[15] = (byte) (packet.length >> 8 & 0xFF);
            byteArray.arr[16] = (byte) (packet.length & 0xFF);
            byteArray.length = 17;

            packet.prepend(byteArray);
            socket.getOutputStream().write(packet.arr, packet.offset, packet.length);
            socket.getOutputStream().flush();
            int bytesRead = 0;
            ByteArray byteArray2 = new ByteArray(2000);
            while (bytesRead < 17) {
                int n = socket.getInputStream().read(byteArray2.arr, bytesRead, 17 - bytesRead);
                if (n < 0) {
                    throw new EOFException("Connection closed while reading header");
                }
                bytesRead += n;
            }
            byte byte0 = byteArray2.arr[15];
            byte byte1 = byteArray2.arr[16];
            int j = (byte0 & 0xFF) << 8 | (byte1 & 0xFF);
            if (j > byteArray2.arr.length) {
                throw new IOException("Response length " + j + " exceeds buffer size");
            }
            bytesRead = 0;
            byteArray2.reset();
            while (bytesRead < j) {
                int n = socket.getInputStream().read(byteArray2.arr, bytesRead, j - bytesRead);
                if (n < 0) {
                    throw new EOFException("Connection closed while reading body");
                }
                bytesRead += n;
            }
            byteArray2.length = j;
            SIPProvider sipProvider = provider;
            byte[] bs2 = byteArray2.arr;
            int i = bytesRead;
            int responseTag = tag;
            new StringBuilder().append("TCP: ").append(socket.getRemoteSocketAddress());
            SIPProvider.handleTunnelResponse(sipProvider, bs2, i, responseTag);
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
