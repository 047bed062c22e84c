package com.elvalio.itelmobiledialer.signalling;

import android.util.Log;

import com.elvalio.itelmobiledialer.util.ByteArray;
import com.elvalio.itelmobiledialer.util.RandomBytes;

import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

final class BalanceTcpSender extends Thread {
    final SIPProvider provider;
    Socket socket;
    ByteArray packet = new ByteArray(2000);

    public BalanceTcpSender(SIPProvider sipProvider, ByteArray packet) {
        this.provider = sipProvider;
        this.packet.copy(packet);
        this.start();
    }

    @Override
	public final void run() {
        try {
            socket = new Socket();
            socket.connect(provider.serverAddress, 10000);
            socket.setTcpNoDelay(true);
            socket.setSoTimeout(5000);
            ByteArray byteArray = new ByteArray(SIPProvider.headerConfig.getHeaderLength()+2);
            byte[] bs = SIPProvider.getConfig().getRtpHeaderLength() >= 183 ? SIPProvider.getExtendedHeader() : SIPProvider.getDefaultHeader();
            if (SIPProvider.headerConfig.getHeaderLength() > 0) {
                System.arraycopy(bs, 0, byteArray.arr, 0,
                        bs.length > SIPProvider.headerConfig.getHeaderLength() ? SIPProvider.headerConfig.getHeaderLength() : bs.length);
                // pad the rest of the header with random bytes
                for (int i = bs.length; i < SIPProvider.headerConfig.getHeaderLength(); ++i) {
                    byteArray.arr[i] = (byte) (RandomBytes.nextInt() & 0xFF);
                }
            }
            byteArray.arr[SIPProvider.headerConfig.getHeaderLength()] = (byte) (packet.length >> 8 & 0xFF);
            byteArray.arr[SIPProvider.headerConfig.getHeaderLength()+1] = (byte) (packet.length & 0xFF);
            byteArray.length = SIPProvider.headerConfig.getHeaderLength()+ 2;

            packet.prepend(byteArray);
            socket.getOutputStream().write(packet.arr, packet.offset, packet.length);
            socket.getOutputStream().flush();
            Log.i("SIPProvider", "Balance Packet sent using TCP length" + " " + packet.length);
            int bytesRead = 0;
            ByteArray byteArray2 = new ByteArray(2000);
            while (bytesRead < SIPProvider.headerConfig.getHeaderLength() + 2) {
                int n = socket.getInputStream().read(byteArray2.arr, bytesRead, SIPProvider.headerConfig.getHeaderLength()+2 - bytesRead);
                if (n < 0) {
                    throw new EOFException("Connection closed while reading header");
                }
                bytesRead += n;
            }
            byte byte0 = byteArray2.arr[SIPProvider.headerConfig.getHeaderLength()];
            byte byte1 = byteArray2.arr[SIPProvider.headerConfig.getHeaderLength()+1];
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
            SIPProvider.removeHeader(byteArray2);
            provider.processStreamPacket(byteArray2);
        }
        catch (Exception exception)
        {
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
