package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the dialer's servers, plain JDK, loopback only: provisioning servers (UDP, TLS/TCP tunnels), DNS server,
 * provisioning page, and the switch with its registrar (accounts: stubs/standin/accounts.txt "code user password balance").
 * Run: java -cp <test-classes> standin.Switch [name=value ...]; tests: Switch.start("port=0", ...) ... stop(). Own names:
 * port (switch, 5060; 0 = free ports), provisioning (5070), tunnel (5071), dns (5053), http (5080), accounts; the upper-case
 * names (DEFAULTS) are the operator configuration sent in the provisioning answer.
 *
 * WIRE FORMAT. Message: UTF-8 text, "METHOD target SIP/2.0" or "SIP/2.0 code reason", "Name: value" lines (From, To, Call-ID,
 * CSeq "n METHOD", Content-Length; compact f t i l too), blank line, body. Text without a blank line (keep-alive) is dropped.
 * Provisioning (UDP, no header): STUN or PROVISION with Op-Code; 200 with NAME=value body lines (SWITCH=ip:port and the
 * options), 404 for an unknown code. Tunnel port: TLS carries the message as is; TCP frames it as 15 bytes, 2-byte length,
 * message, both ways. DNS: the answer has one TXT "127.0.0.1:<provisioning port>". Page /provisioning:
 * {"data":[{"message":"ANDROID Provisioning\n127.0.0.1:<port>"}]}.
 * Switch: UDP on port; TCP or TLS (first byte 0x16) on port, port+1, port+22. Packet = HEADER_LENGTH bytes + message (XORed
 * with "elvalio" when XOR_ENCODING=1): a datagram, a TLS write, or over TCP HEADER_LENGTH bytes + 2-byte length + packet.
 * REGISTER: From, Op-Code, Call-ID, Expires (0 unbinds), Authorization = md5hex(user ":" Call-ID ":" password); answers (Expires
 * echoed) 200, 403 (wrong user/password), 404 (unknown code). bindings: username -> Peer it registered from.
 * Features: stubs/standin/<Feature>.java with static install(Switch) calling handle("METHOD", handler), one line in start().
 * Requests go to their method's handler, answers to their CSeq method's; a request without handler gets 501.
 */
public final class Switch {
    public interface Handler {
        void handle(Switch sw, Msg message, Peer from) throws IOException;
    }

    static final String[] DEFAULTS = {"port=5060", "provisioning=5070", "tunnel=5071", "dns=5053", "http=5080",
            "accounts=stubs/standin/accounts.txt", "OPERATOR=Stand-in Telecom", "VOIP=1", "IM=1", "CALLTHROUGH=0",
            "AUTO_PROVISION=1", "SIGNUP_NUMBERS=", "ACCESS_NUMBER=+15550100", "LANGUAGES=English", "DID_AUTHENTICATION_TYPE=1",
            "DID_DTMF_DELAY=3", "DID_HAS_HASH_AFTER_LANGUAGE=1", "DID_HAS_HASH_AFTER_PIN=1", "DID_HAS_HASH_AFTER_PASS=1",
            "DID_HAS_HASH_AFTER_DIALED=1", "TOPUP_PORT=0", "TRANSPORT=udp", "HEADER_LENGTH=0", "RTP_HEADER_LENGTH=0",
            "BYTE_SAVER=0", "XOR_ENCODING=0", "SOCIAL_BYPASS=0", "SOCIAL_SOCKETS=0", "SOCIAL_SEND_LIMIT=50", "SOCIAL_ADDRESSES="};
    static final byte[] XOR_KEY = "elvalio".getBytes(StandardCharsets.UTF_8);
    static final int SWITCH_PACKET = 0, SWITCH_FRAME = 1, PLAIN = 2, TUNNEL_FRAME = 3;
    static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    static final Random RANDOM = new Random();

    public final Map<String, String> options = new LinkedHashMap<>();
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Peer> bindings = new ConcurrentHashMap<>();
    final Map<String, Handler> handlers = new HashMap<>();
    final List<Closeable> open = Collections.synchronizedList(new ArrayList<>());
    final Map<String, Body> signups = new ConcurrentHashMap<>();
    public int port, provisioningPort, tunnelPort, dnsPort, httpPort;
    private HttpServer http;
    private static SSLContext tls;

    public static void main(String[] args) throws Exception {
        Switch sw = start(args);
        System.out.println("Switch stand-in on 127.0.0.1: switch " + sw.port + ", provisioning " + sw.provisioningPort
                + ", tunnel " + sw.tunnelPort + ", dns " + sw.dnsPort + ", page http " + sw.httpPort);
        Thread.currentThread().join();
    }

    public static Switch start(String... args) throws IOException {
        Switch sw = new Switch();
        List<String> settings = new ArrayList<>(Arrays.asList(DEFAULTS));
        settings.addAll(Arrays.asList(args));
        for (String setting : settings) {
            sw.options.put(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
        }
        for (String line : Files.readAllLines(Paths.get(sw.options.get("accounts")))) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 4 && !fields[0].startsWith("#")) {
                sw.accounts.put(fields[0] + " " + fields[1], new Account(fields[0], fields[1], fields[2], Double.parseDouble(fields[3])));
            }
        }
        sw.handle("STUN", Switch::provision);
        sw.handle("PROVISION", Switch::provision);
        sw.handle("REGISTER", Switch::register);
        Calls.install(sw);
        Messages.install(sw);
        Balance.install(sw);
        Signup.install(sw);
        tls();
        sw.open();
        return sw;
    }

    public void handle(String method, Handler handler) {
        this.handlers.put(method, handler);
    }

    // a text message the phone network hands to a number served here (SIGNUP_NUMBERS)
    public void textMessage(String to, String text) throws IOException {
        if (Arrays.asList(this.options.get("SIGNUP_NUMBERS").split(",")).contains(to)) {
            Signup.smsReceived(this, text);
        }
    }

    public void stop() {
        if (this.http != null) {
            this.http.stop(0);
        }
        synchronized (this.open) {
            for (Closeable closeable : this.open) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
            this.open.clear();
        }
    }

    public Set<String> operators() {
        return this.accounts.values().stream().map(a -> a.opCode).collect(Collectors.toSet());
    }

    int option(String name) {
        return Integer.parseInt(this.options.get(name));
    }

    private void open() throws IOException {
        for (int tries = 0; this.port == 0; tries++) {
            int base = option("port") == 0 ? 20000 + RANDOM.nextInt(30000) : option("port");
            try {
                serveUdp(new DatagramSocket(base, LOOPBACK), SWITCH_PACKET);
                for (int offset : new int[] {0, 1, 22}) {
                    accept(new ServerSocket(base + offset, 50, LOOPBACK), false);
                }
                this.port = base;
            } catch (BindException e) {
                stop();
                if (option("port") != 0 || tries > 20) {
                    throw e;
                }
            }
        }
        this.provisioningPort = serveUdp(new DatagramSocket(option("provisioning"), LOOPBACK), PLAIN);
        this.tunnelPort = accept(new ServerSocket(option("tunnel"), 50, LOOPBACK), true);
        DatagramSocket dns = new DatagramSocket(option("dns"), LOOPBACK);
        this.open.add(dns);
        this.dnsPort = dns.getLocalPort();
        thread(() -> {
            while (true) {
                DatagramPacket query = new DatagramPacket(new byte[512], 512);
                dns.receive(query);
                byte[] answer = dnsAnswer(query.getData(), query.getLength());
                dns.send(new DatagramPacket(answer, answer.length, query.getSocketAddress()));
            }
        });
        this.http = HttpServer.create(new InetSocketAddress(LOOPBACK, option("http")), 0);
        this.http.createContext("/provisioning", exchange -> {
            byte[] page = ("{\"data\":[{\"message\":\"ANDROID Provisioning\\n127.0.0.1:" + this.provisioningPort + "\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        this.http.start();
        this.httpPort = this.http.getAddress().getPort();
    }

    interface Body {
        void run() throws IOException;
    }

    // runs the body in a daemon thread; a closed socket ends it
    static void thread(Body body) {
        Thread thread = new Thread(() -> {
            try {
                body.run();
            } catch (IOException e) {
                // the socket was closed
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private int serveUdp(DatagramSocket socket, int framing) {
        this.open.add(socket);
        thread(() -> {
            while (true) {
                DatagramPacket packet = new DatagramPacket(new byte[4000], 4000);
                socket.receive(packet);
                byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
                Peer peer = new Peer(this, socket, (InetSocketAddress) packet.getSocketAddress(), null, framing);
                dispatch(framing == PLAIN ? data : unpack(data), peer);
            }
        });
        return socket.getLocalPort();
    }

    private int accept(ServerSocket server, boolean tunnel) {
        this.open.add(server);
        thread(() -> {
            while (true) {
                Socket socket = server.accept();
                this.open.add(socket);
                thread(() -> serveStream(socket, tunnel));
            }
        });
        return server.getLocalPort();
    }

    // a TCP connection: TLS when it starts with a handshake record (0x16), else framed packets
    private void serveStream(Socket socket, boolean tunnel) throws IOException {
        try (Socket s = socket) {
            int first = s.getInputStream().read();
            InputStream consumed = new ByteArrayInputStream(new byte[] {(byte) first});
            if (first == 0x16) {
                SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(s, consumed, true);
                Peer peer = new Peer(this, null, null, ssl.getOutputStream(), tunnel ? PLAIN : SWITCH_PACKET);
                byte[] buffer = new byte[4000];
                for (int n; (n = ssl.getInputStream().read(buffer)) > 0; ) {
                    byte[] data = Arrays.copyOf(buffer, n);
                    dispatch(tunnel ? data : unpack(data), peer);
                }
            } else if (first >= 0) {
                DataInputStream in = new DataInputStream(new SequenceInputStream(consumed, s.getInputStream()));
                Peer peer = new Peer(this, null, null, s.getOutputStream(), tunnel ? TUNNEL_FRAME : SWITCH_FRAME);
                while (true) {
                    in.readFully(new byte[tunnel ? 15 : option("HEADER_LENGTH")]);
                    byte[] data = new byte[in.readUnsignedShort()];
                    in.readFully(data);
                    dispatch(tunnel ? data : unpack(data), peer);
                }
            }
        }
    }

    // the stand-ins' key for 127.0.0.1, made once with the JDK's keytool; the app's host trusts it (AppHost)
    public static final File KEY_STORE = new File(System.getProperty("java.io.tmpdir"), "standin-tls.p12");

    static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            char[] password = "standin".toCharArray();
            try {
                if (!KEY_STORE.exists()) {
                    new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "EC", "-dname",
                            "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-keystore", KEY_STORE.getPath(), "-storepass", "standin")
                            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
                }
                KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                factory.init(KeyStore.getInstance(KEY_STORE, password), password);
                tls = SSLContext.getInstance("TLS", "SunJSSE");
                tls.init(factory.getKeyManagers(), null, null);
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    void dispatch(byte[] data, Peer from) throws IOException {
        Msg message = Msg.parse(data);
        if (message == null) {
            if (data.length > 4 && data[0] == 1 && data[1] == 1 && from.udp != null) {
                Sms.receive(this, data, from);
            }
            return;
        }
        System.out.println("stand-in: " + message.first + " (" + message.get("From") + ")");
        Handler handler = this.handlers.get(message.method() != null ? message.method() : message.cseqMethod());
        if (handler != null) {
            handler.handle(this, message, from);
        } else if (message.method() != null) {
            from.send(message.reply(501, "Not Implemented"));
        }
    }

    // header bytes in front, the message XORed when the configuration says so
    byte[] pack(byte[] message) {
        byte[] packet = new byte[option("HEADER_LENGTH") + message.length];
        RANDOM.nextBytes(packet);
        System.arraycopy(xor(message), 0, packet, option("HEADER_LENGTH"), message.length);
        return packet;
    }

    byte[] unpack(byte[] packet) {
        return xor(Arrays.copyOfRange(packet, Math.min(option("HEADER_LENGTH"), packet.length), packet.length));
    }

    private byte[] xor(byte[] data) {
        for (int i = 0; "1".equals(this.options.get("XOR_ENCODING")) && i < data.length; i++) {
            data[i] ^= XOR_KEY[i % XOR_KEY.length];
        }
        return data;
    }

    // the query turned into its answer: one TXT record with the provisioning server
    private byte[] dnsAnswer(byte[] query, int length) {
        byte[] txt = ("127.0.0.1:" + this.provisioningPort).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(query, 0, 2);
        out.write(0x81);
        out.write(0x80);
        out.write(query, 4, 2);
        out.write(new byte[] {0, 1, 0, 0, 0, 0, }, 0, 6);
        out.write(query, 12, length - 12);
        out.write(new byte[] {(byte) 0xC0, 12, 0, 16, 0, 1, 0, 0, 0, 60, 0, (byte) (txt.length + 1), (byte) txt.length}, 0, 13);
        out.write(txt, 0, txt.length);
        return out.toByteArray();
    }

    static void provision(Switch sw, Msg request, Peer from) throws IOException {
        if (!sw.operators().contains(request.get("Op-Code"))) {
            from.send(request.reply(404, "Unknown operator"));
            return;
        }
        Msg answer = request.reply(200, "OK");
        StringBuilder body = new StringBuilder("SWITCH=127.0.0.1:" + sw.port + "\nSMS_SERVER=127.0.0.1:" + sw.port + "\n");
        for (Map.Entry<String, String> option : sw.options.entrySet()) {
            if (Character.isUpperCase(option.getKey().charAt(0))) {
                body.append(option.getKey()).append('=').append(option.getValue()).append('\n');
            }
        }
        answer.body = body.toString();
        from.send(answer);
    }

    static void register(Switch sw, Msg request, Peer from) throws IOException {
        String user = request.get("From");
        Account account = sw.accounts.get(request.get("Op-Code") + " " + user);
        Msg answer;
        if (!sw.operators().contains(request.get("Op-Code"))) {
            answer = request.reply(404, "Unknown operator");
        } else if (account == null || !md5(user + ":" + request.get("Call-ID") + ":" + account.password).equals(request.get("Authorization"))) {
            answer = request.reply(403, "Forbidden");
        } else {
            answer = request.reply(200, "OK");
            if ("0".equals(request.get("Expires"))) {
                sw.bindings.remove(user);
            } else {
                sw.bindings.put(user, from);
            }
        }
        from.send(answer.set("Expires", request.get("Expires")));
    }

    static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Account {
        public final String opCode, username;
        public volatile String password;
        public volatile double balance;

        Account(String opCode, String username, String password, double balance) {
            this.opCode = opCode;
            this.username = username;
            this.password = password;
            this.balance = balance;
        }
    }

    // where a message came from, and how to send to it again
    public record Peer(Switch sw, DatagramSocket udp, InetSocketAddress address, OutputStream out, int framing) {
        public synchronized void send(Msg message) throws IOException {
            byte[] data = message.bytes();
            if (framing == SWITCH_PACKET || framing == SWITCH_FRAME) {
                data = sw.pack(data);
            }
            if (framing == SWITCH_FRAME || framing == TUNNEL_FRAME) {
                byte[] framed = new byte[(framing == TUNNEL_FRAME ? 15 : sw.option("HEADER_LENGTH")) + 2 + data.length];
                RANDOM.nextBytes(framed);
                framed[framed.length - data.length - 2] = (byte) (data.length >> 8);
                framed[framed.length - data.length - 1] = (byte) data.length;
                System.arraycopy(data, 0, framed, framed.length - data.length, data.length);
                data = framed;
            }
            if (udp != null) {
                udp.send(new DatagramPacket(data, data.length, address));
            } else {
                out.write(data);
                out.flush();
            }
        }
    }

    // a SIP-style message (see WIRE FORMAT)
    public static final class Msg {
        static final String[][] COMPACT = {{"f", "From"}, {"t", "To"}, {"i", "Call-ID"}, {"l", "Content-Length"}};
        public String first;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public String body = "";

        public static Msg parse(byte[] data) {
            String text = new String(data, StandardCharsets.UTF_8);
            int end = text.indexOf("\r\n\r\n");
            if (end <= 0) {
                return null;
            }
            Msg message = new Msg();
            String[] lines = text.substring(0, end).split("\r\n");
            message.first = lines[0];
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                String name = lines[i].substring(0, Math.max(colon, 0)).trim();
                for (String[] pair : COMPACT) {
                    name = pair[0].equals(name) ? pair[1] : name;
                }
                message.headers.put(name, lines[i].substring(colon + 1).trim());
            }
            byte[] body = text.substring(end + 4).getBytes(StandardCharsets.UTF_8);
            message.body = new String(body, 0, Math.min(body.length, Integer.parseInt(message.get("Content-Length").isEmpty()
                    ? "0" : message.get("Content-Length"))), StandardCharsets.UTF_8);
            return message;
        }

        // the method of a request, null for an answer
        public String method() {
            return this.first.startsWith("SIP/2.0 ") ? null : this.first.split(" ")[0];
        }

        public String cseqMethod() {
            return get("CSeq").substring(get("CSeq").indexOf(' ') + 1);
        }

        public String get(String name) {
            return this.headers.getOrDefault(name, "");
        }

        public Msg set(String name, String value) {
            this.headers.put(name, value);
            return this;
        }

        public Msg reply(int status, String reason) {
            Msg answer = new Msg();
            answer.first = "SIP/2.0 " + status + " " + reason;
            for (String name : new String[] {"From", "To", "Call-ID", "CSeq"}) {
                answer.set(name, get(name));
            }
            return answer;
        }

        public byte[] bytes() {
            byte[] content = this.body.getBytes(StandardCharsets.UTF_8);
            set("Content-Length", String.valueOf(content.length));
            StringBuilder text = new StringBuilder(this.first).append("\r\n");
            for (Map.Entry<String, String> header : this.headers.entrySet()) {
                text.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            return text.append("\r\n").append(this.body).toString().getBytes(StandardCharsets.UTF_8);
        }
    }
}
