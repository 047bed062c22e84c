package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Calls of the switch stand-in: routes calls between registered users and relays their media.
 * INVITE, ACK, BYE, CANCEL go to the binding of To, answers to the binding of From. An INVITE to a user without binding
 * gets "404 User Not Found"; a user in a call answers "486 Busy Here" itself. The INVITE carries the caller's RTP SSRC
 * ("SSRC"), the callee's 200 OK its own; the INVITE and its answers get "Media: <relay port>".
 * Relay on 127.0.0.1:<relay port>, UDP and TCP (TLS when the connection starts with a handshake): a packet is
 * RTP_HEADER_LENGTH bytes (any), then RTP; over TCP framed as those bytes, 2-byte big-endian length, RTP; over TLS one write
 * is one packet. Each packet goes to where the latest packet of the call's other SSRC came from.
 * SOCIAL_ADDRESSES defaults to the relay.
 */
final class Calls {
    final Switch sw;
    final DatagramSocket udp;
    final Map<String, Integer> calls = new ConcurrentHashMap<>();
    final Map<Integer, Integer> partners = new ConcurrentHashMap<>();
    final Map<Integer, Object> paths = new ConcurrentHashMap<>();

    private Calls(Switch sw) throws IOException {
        this.sw = sw;
        udp = new DatagramSocket(0, Switch.LOOPBACK);
        ServerSocket server = new ServerSocket(udp.getLocalPort(), 50, Switch.LOOPBACK);
        sw.open.add(udp);
        sw.open.add(server);
        Switch.thread(() -> {
            while (true) {
                DatagramPacket packet = new DatagramPacket(new byte[2000], 2000);
                udp.receive(packet);
                relay(Arrays.copyOf(packet.getData(), packet.getLength()), packet.getSocketAddress());
            }
        });
        Switch.thread(() -> {
            while (true) {
                Socket socket = server.accept();
                sw.open.add(socket);
                Switch.thread(() -> serve(socket));
            }
        });
    }

    static void install(Switch sw) throws IOException {
        Calls calls = new Calls(sw);
        for (String method : new String[] {"INVITE", "ACK", "BYE", "CANCEL"}) {
            sw.handle(method, calls::route);
        }
        if (sw.options.get("SOCIAL_ADDRESSES").isEmpty()) {
            sw.options.put("SOCIAL_ADDRESSES", "127.0.0.1:" + calls.udp.getLocalPort());
        }
    }

    void route(Switch sw, Switch.Msg message, Switch.Peer from) throws IOException {
        String callId = message.get("Call-ID");
        int status = message.method() == null ? Integer.parseInt(message.first.split(" ")[1]) : 0;
        boolean invite = "INVITE".equals(message.cseqMethod());
        Switch.Peer to = sw.bindings.get(message.get(status == 0 ? "To" : "From"));
        if (status == 0 && invite && to == null) {
            from.send(message.reply(404, "User Not Found"));
            return;
        }
        // the "SSRC" pair, and a video call's "Video-SSRC" pair likewise
        for (String kind : new String[] {"SSRC", "Video-SSRC"}) {
            Integer caller = calls.get(callId + kind);
            String ssrc = message.get(kind);
            if (status == 0 && invite && !ssrc.isEmpty()) {
                calls.put(callId + kind, Integer.valueOf(ssrc));
            } else if (status == 200 && invite && caller != null && !ssrc.isEmpty()) {
                partners.put(caller, Integer.valueOf(ssrc));
                partners.put(Integer.valueOf(ssrc), caller);
            } else if (caller != null && (status >= 300 || "CANCEL BYE".contains(String.valueOf(message.method())))) {
                calls.remove(callId + kind);
                Integer callee = partners.remove(caller);
                if (callee != null) {
                    partners.remove(callee);
                }
            }
        }
        if (invite) {
            message.set("Media", "" + udp.getLocalPort());
        }
        if (to != null) {
            to.send(message);
        }
    }

    private void serve(Socket socket) throws IOException {
        int first = socket.getInputStream().read();
        InputStream consumed = new ByteArrayInputStream(new byte[] {(byte) first});
        int headerLength = sw.option("RTP_HEADER_LENGTH");
        if (first == 0x16) {
            Socket ssl = sw.tls().getSocketFactory().createSocket(socket, consumed, true);
            byte[] buffer = new byte[2000];
            for (int n; (n = ssl.getInputStream().read(buffer)) > 0; ) {
                relay(Arrays.copyOf(buffer, n), ssl.getOutputStream());
            }
        } else if (first >= 0) {
            DataInputStream in = new DataInputStream(new SequenceInputStream(consumed, socket.getInputStream()));
            Framed path = new Framed(socket.getOutputStream());
            while (true) {
                byte[] packet = new byte[headerLength];
                in.readFully(packet);
                packet = Arrays.copyOf(packet, headerLength + in.readUnsignedShort());
                in.readFully(packet, headerLength, packet.length - headerLength);
                relay(packet, path);
            }
        }
    }

    // a TCP media connection
    static final class Framed {
        final OutputStream out;

        Framed(OutputStream out) {
            this.out = out;
        }
    }

    void relay(byte[] packet, Object path) throws IOException {
        int headerLength = sw.option("RTP_HEADER_LENGTH");
        if (packet.length < headerLength + 12) {
            return;
        }
        int ssrc = (packet[headerLength + 8] & 0xFF) << 24 | (packet[headerLength + 9] & 0xFF) << 16 | (packet[headerLength + 10] & 0xFF) << 8 | packet[headerLength + 11] & 0xFF;
        paths.put(ssrc, path);
        Object to = paths.get(partners.getOrDefault(ssrc, 0));
        if (to instanceof SocketAddress) {
            udp.send(new DatagramPacket(packet, packet.length, (SocketAddress) to));
            return;
        }
        if (to instanceof Framed) {
            byte[] framed = new byte[packet.length + 2];
            System.arraycopy(packet, 0, framed, 0, headerLength);
            framed[headerLength] = (byte) ((packet.length - headerLength) >> 8);
            framed[headerLength + 1] = (byte) (packet.length - headerLength);
            System.arraycopy(packet, headerLength, framed, headerLength + 2, packet.length - headerLength);
            packet = framed;
            to = ((Framed) to).out;
        }
        if (to instanceof OutputStream) {
            try {
                synchronized (to) {
                    ((OutputStream) to).write(packet);
                }
            } catch (IOException e) {
                // that connection is gone; the party's next packet names another
            }
        }
    }
}
