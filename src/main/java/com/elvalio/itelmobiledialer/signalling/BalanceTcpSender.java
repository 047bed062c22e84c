/*
 * Sends one balance request over a new TCP connection on its own thread and hands the single
 * framed reply to the provider. The constructor copies the caller's packet into a private
 * 2000-byte buffer and starts the thread, so the caller may reuse its buffer at once. run()
 * connects and writes a header of the configured length plus a two-byte big-endian body length
 * ahead of the packet. It then reads a reply framed the same way, passes the body through
 * SIPProvider.removeHeader and gives it to processStreamPacket. Any failure is printed, and the
 * socket is closed in finally.
 */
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
    /**
     * This is the thread's own copy of the packet, and prepend later puts the framing header in
     * front of it.
     */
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
            // The connect attempt is limited to 10 seconds, and each later read fails after 5
            // seconds without data.
            socket.connect(provider.serverAddress, 10000);
            socket.setTcpNoDelay(true);
            socket.setSoTimeout(5000);
            // Two extra bytes after the configured header bytes hold the body length.
            ByteArray header = new ByteArray(SIPProvider.headerConfig.getHeaderLength()+2);
            // Which header text is used depends on whether the configured RTP header length
            // reaches 183.
            byte[] headerText = SIPProvider.getConfig().getRtpHeaderLength() >= 183 ? SIPProvider.getExtendedHeader() : SIPProvider.getDefaultHeader();
            if (SIPProvider.headerConfig.getHeaderLength() > 0) {
                // At most the configured header length is copied, so a longer header text is cut
                // short.
                System.arraycopy(headerText, 0, header.arr, 0,
                        headerText.length > SIPProvider.headerConfig.getHeaderLength() ? SIPProvider.headerConfig.getHeaderLength() : headerText.length);
                // pad the rest of the header with random bytes
                for (int i = headerText.length; i < SIPProvider.headerConfig.getHeaderLength(); ++i) {
                    header.arr[i] = (byte) (RandomBytes.nextInt() & 0xFF);
                }
            }
            // The length is written big-endian, so a 300-byte packet gives 0x01 then 0x2C; lengths
            // above 65535 lose their upper bits.
            header.arr[SIPProvider.headerConfig.getHeaderLength()] = (byte) (packet.length >> 8 & 0xFF);
            header.arr[SIPProvider.headerConfig.getHeaderLength()+1] = (byte) (packet.length & 0xFF);
            header.length = SIPProvider.headerConfig.getHeaderLength()+ 2;

            // Putting the header in front of the payload lets a single write send both.
            packet.prepend(header);
            socket.getOutputStream().write(packet.arr, packet.offset, packet.length);
            socket.getOutputStream().flush();
            Log.i("SIPProvider", "Balance Packet sent using TCP length" + " " + packet.length);
            int bytesRead = 0;
            ByteArray reply = new ByteArray(2000);
            // A read may return fewer bytes than asked for, so this loop repeats until the whole
            // header and length field have arrived.
            while (bytesRead < SIPProvider.headerConfig.getHeaderLength() + 2) {
                int count = socket.getInputStream().read(reply.arr, bytesRead, SIPProvider.headerConfig.getHeaderLength()+2 - bytesRead);
                if (count < 0) {
                    throw new EOFException("Connection closed while reading header");
                }
                bytesRead += count;
            }
            byte high = reply.arr[SIPProvider.headerConfig.getHeaderLength()];
            byte low = reply.arr[SIPProvider.headerConfig.getHeaderLength()+1];
            // Each byte is masked so that values above 127 are not sign-extended; 0x01 and 0x2C
            // give 300.
            int length = (high & 0xFF) << 8 | (low & 0xFF);
            // Bodies larger than the 2000-byte reply buffer are rejected before any body bytes are
            // read.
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
            // The body is passed through removeHeader before the provider processes it.
            SIPProvider.removeHeader(reply);
            provider.processStreamPacket(reply);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        } finally {
            try {
                // Closing here releases the connection whether the exchange succeeded or threw.
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
