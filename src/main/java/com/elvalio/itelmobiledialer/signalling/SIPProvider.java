package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;

import android.media.AudioManager;

import com.elvalio.itelmobiledialer.database.DatabaseHelper;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.media.PacketHandler;
import com.elvalio.itelmobiledialer.media.RbtPlayer;
import com.elvalio.itelmobiledialer.media.TcpSocketManager;
import com.elvalio.itelmobiledialer.media.TlsReceiverThread;
import com.elvalio.itelmobiledialer.media.UdpSocketPool;
import com.elvalio.itelmobiledialer.media.VoiceSender;
import com.elvalio.itelmobiledialer.newMessaging.Message;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.sms.SmsMessage;
import com.elvalio.itelmobiledialer.tls.TlsClient;
import com.elvalio.itelmobiledialer.util.ByteArray;
import com.elvalio.itelmobiledialer.util.CallNotifier;
import com.elvalio.itelmobiledialer.util.CallState;
import com.elvalio.itelmobiledialer.util.DialNumberEncoder;
import com.elvalio.itelmobiledialer.util.RandomBytes;
import com.elvalio.itelmobiledialer.video.VideoCallSupport;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * The SIP stack: provisioning, registration, transports, calls, messages and SMS
 */
public final class SIPProvider {

    public enum DialerType {
        RELEASE,
        TEST
    }

    public static DialerType dialerType = DialerType.RELEASE;

    // configuration delivered by provisioning
    public static StunInfo config = new StunInfo();
    public static StunInfo headerConfig = new StunInfo();

    // state shared with the GUI
    public static volatile boolean registered = false;
    public static volatile boolean imRegistered = false;
    public static volatile boolean presenceEnabled = false;
    public static volatile boolean presencePublished = false;
    public static volatile boolean callActive = false;
    public static volatile CallState callState = CallState.READY;

    // transports
    public static List socialBypassAddresses = new ArrayList();
    public static byte[][] tcpHeaders = {new byte[0], new byte[0]};
    public static DatagramSocket videoSocket;
    static final byte[] XOR_KEY = "elvalio".getBytes(StandardCharsets.UTF_8);
    private static final byte[] DEFAULT_HEADER = "POST / HTTP/1.1\r\n".getBytes(StandardCharsets.UTF_8);
    private static final byte[] EXTENDED_HEADER = ("POST /index.php HTTP/1.1\r\nHost: www.elvalio.com\r\n"
            + "Content-Type: application/octet-stream\r\nConnection: keep-alive\r\n").getBytes(StandardCharsets.UTF_8);

    final DialerService service;
    volatile boolean running = false;

    DatagramSocket udpSocket;
    Socket tcpSocket;
    TlsClient tlsClient;
    public InetSocketAddress switchAddress;
    InetSocketAddress serverAddress;
    volatile boolean changingSocket = false;
    boolean connectionCheckEnabled = false;
    long lastTcpActivity;
    long lastTlsActivity;
    boolean freeDataActive = false;
    private UdpRecvThread udpRecvThread;
    private TlsRecvThread tlsRecvThread;

    // provisioning
    final Object provisioningLock = new Object();
    List provisioningServers = new ArrayList();
    volatile boolean provisioningRunning = false;
    volatile boolean provisioningReplyReceived = false;
    volatile boolean tunnelResponseReceived = false;
    int stunMode;
    InetSocketAddress[] dnsServers = new InetSocketAddress[0];
    int dnsServerCount;
    int dnsServerIndex;
    int tunnelPort;
    String dnsProvisioningServers = "";
    static String provisioningPage = "";

    // registration
    int pendingRegisterCount;
    private RegistrationThread registrationThread;
    private int expires = 60;
    private int cseq;
    private final String registrationCallId = newCallId();

    // calls
    public int callType;
    public volatile boolean rbtPlaying = false;
    public PacketHandler packetHandler = new PacketHandler();
    private final Object callLock = new Object();
    private final InCallRetransmissionThread retransmission = new InCallRetransmissionThread(this);
    private SipMessage invite;
    private boolean incoming;
    private String peer;
    private int ssrc;
    private InetSocketAddress mediaAddress;
    private UdpSocketPool udpPool;
    private TcpSocketManager tcpManager;
    private TlsClient mediaTls;
    private TlsReceiverThread tlsReceiver;
    private VoiceSender voiceSender;

    // instant messages and presence
    public MessageSender messageSender = new MessageSender(this);
    public static final PresenceStore presenceStore = new PresenceStore();
    private SubscriptionThread subscriptionThread;
    private long lastSubscribeTime;
    private final Object pictureLock = new Object();
    private SipMessage pictureAnswer;
    FileTransferHandler fileTransferHandler = new FileTransferHandler(this);

    // SMS
    public InetSocketAddress smsServerAddress;
    ByteArray accountId = new ByteArray();
    ByteArray accountNumber = new ByteArray();
    ByteArray senderId = new ByteArray();
    ByteArray smsAuthKey = new ByteArray();
    volatile int pendingSmsCount;
    SmsMessage currentSms;
    SmsHandler smsHandler;

    public SIPProvider(DialerService service) {
        this.service = service;
        this.smsHandler = new SmsHandler(this);
    }

    public final Context getContext() {
        return this.service;
    }

    public static StunInfo getConfig() {
        return config;
    }

    public static StunInfo getStunInfo() {
        return config;
    }

    public final synchronized void start() {
        if (!this.running) {
            try {
                this.udpSocket = new DatagramSocket();
            } catch (SocketException e) {
                Log.e("SIPProvider", "No UDP socket: " + e.getMessage());
                return;
            }
            if (RootActivity.serviceStopped && !config.isSwitchIpInvalid()) {
                // the service starts again in this process: provisioning stays, its switch as StunTask stored it
                useSwitch(config, this.service.getSwitchIp(), this.service.getSwitchPort());
                onProvisioned();
            }
            RootActivity.serviceStopped = false;
            this.running = true;
            this.udpRecvThread = new UdpRecvThread(this, "UDP", this.udpSocket);
            this.udpRecvThread.start();
            this.registrationThread = new RegistrationThread(this);
            this.registrationThread.start();
        } else {
            // network back: register at once, as reconnect() does
            this.pendingRegisterCount++;
            this.registrationThread.wakeUp();
        }
        startProvisioning();
    }

    private void startProvisioning() {
        if (config.isSwitchIpInvalid() && !this.provisioningRunning) {
            this.provisioningRunning = true;
            loadProvisioningServers();
            ByteArray request = new ByteArray();
            buildStunRequest(request);
            new ProvisioningThread(this, request).start();
        }
        resumeRegistration();
    }

    public final synchronized void shutdown() {
        this.running = false;
        this.provisioningRunning = false;
        registered = false;
        if (this.registrationThread != null) {
            this.registrationThread.shutdown();
        }
        if (this.tlsRecvThread != null) {
            this.tlsRecvThread.stopReceiving();
        }
        this.retransmission.stopThread();
        if (this.subscriptionThread != null) {
            this.subscriptionThread.shutdown();
        }
        stopMedia();
        if (this.udpSocket != null) {
            this.udpSocket.close();
        }
        closeTcpSocket();
    }

    private void closeTcpSocket() {
        try {
            if (this.tcpSocket != null) {
                this.tcpSocket.close();
            }
        } catch (IOException ignored) {
        }
    }

    public final void resumeRegistration() {
        if (this.registrationThread != null) {
            this.registrationThread.resumeRegistration();
        }
    }

    public final void sendKeepAlive() {
        if (!config.isSwitchIpOrPortInvalid()) {
            sendSignallingPacket(new ByteArray("\r\n\r\n"));
        }
    }

    // network change or new operator code: new sockets, provisioning if needed, registration again
    public final synchronized void reconnect() {
        if (!this.running) {
            return;
        }
        try {
            DatagramSocket socket = new DatagramSocket();
            this.udpSocket = socket;
            this.udpRecvThread.replaceSocket(socket);
        } catch (SocketException e) {
            return;
        }
        closeTcpSocket();
        if (this.tlsRecvThread != null) {
            this.tlsRecvThread.stopReceiving();
            this.tlsRecvThread = null;
        }
        this.pendingRegisterCount++;
        startProvisioning();
        this.registrationThread.wakeUp();
    }

    // the MobileDialer preference of the name, else the string resource
    private String setting(String name, int defaultId) {
        return this.service.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getString(name, this.service.getString(defaultId));
    }

    // provisioning

    static String fetchProvisioningData() {
        try {
            return readAll(new URL(provisioningPage).openStream());
        } catch (IOException e) {
            return null;
        }
    }

    private static String readAll(InputStream in) {
        try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    // a DNS query for the TXT records of the name
    static void buildDnsQuery(ByteArray query, String name) {
        int id = RandomBytes.nextInt();
        query.appendByte(id >> 8).appendByte(id).appendByte(1).appendByte(0).appendByte(0).appendByte(1);
        for (int i = 0; i < 6; i++) {
            query.appendByte(0);
        }
        for (String label : name.split("\\.")) {
            query.appendByte(label.length()).append(new ByteArray(label));
        }
        query.appendByte(0).appendByte(0).appendByte(16).appendByte(0).appendByte(1);
    }

    static void handleTunnelResponse(SIPProvider provider, byte[] data, int length, int stunMode) {
        ByteArray packet = new ByteArray(0);
        packet.arr = data;
        packet.length = length;
        provider.processPacket(packet, null);
    }

    // the DNS answer's TXT strings: provisioning servers, used like the page's
    final void processDnsReply(ByteArray reply) {
        byte[] data = reply.arr;
        int answers = ((data[reply.offset + 6] & 0xFF) << 8) | (data[reply.offset + 7] & 0xFF);
        int pos = skipDnsName(data, reply.offset + 12) + 4;
        StringBuilder servers = new StringBuilder();
        for (int i = 0; i < answers && pos < reply.offset + reply.length; i++) {
            pos = skipDnsName(data, pos);
            int type = ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
            int end = pos + 10 + (((data[pos + 8] & 0xFF) << 8) | (data[pos + 9] & 0xFF));
            for (pos += 10; type == 16 && pos < end; pos += 1 + (data[pos] & 0xFF)) {
                servers.append(new String(data, pos + 1, data[pos] & 0xFF, StandardCharsets.UTF_8)).append('\n');
            }
            pos = end;
        }
        if (servers.length() > 0) {
            // kept apart from the page's file, which a failed fetch empties after this answer
            this.dnsProvisioningServers = servers.toString();
            loadProvisioningServers();
            resetProvisioningState();
            setStunMode(2);
        }
    }

    private static int skipDnsName(byte[] data, int pos) {
        while (data[pos] != 0 && (data[pos] & 0xC0) != 0xC0) {
            pos += 1 + (data[pos] & 0xFF);
        }
        return data[pos] == 0 ? pos + 1 : pos + 2;
    }

    final void prepareProvisioning() {
        if (this.provisioningServers.isEmpty()) {
            loadProvisioningServers();
        }
        this.service.updateDisplayStatus(this.service.getStatusText(1));
    }

    final void resetProvisioningState() {
        this.provisioningReplyReceived = false;
        this.tunnelResponseReceived = false;
        for (Object entry : this.provisioningServers) {
            ((ServerEntry) entry).sendCount = 0;
        }
    }

    // the servers of the settings and those the page or the DNS gave
    final void loadProvisioningServers() {
        List servers = new ArrayList();
        String fetched = "";
        try {
            fetched = readAll(this.service.openFileInput("FB_PROV_IP.txt"));
        } catch (IOException ignored) {
        }
        String all = setting("provisioning_servers", R.string.provisioning_servers) + "," + fetched + "," + this.dnsProvisioningServers;
        for (String server : all.split("[,\\s]+")) {
            if (server.indexOf(':') > 0) {
                InetSocketAddress address = StunInfo.toAddress(server);
                servers.add(new ServerEntry(this, address.getHostString(), address.getPort()));
            }
        }
        this.provisioningServers = servers;
        this.tunnelPort = Integer.parseInt(setting("tunnel_port", R.string.tunnel_port));
        provisioningPage = setting("provisioning_page", R.string.provisioning_page);
    }

    final void setStunMode(int stunMode) {
        this.stunMode = stunMode;
    }

    final void buildProvisioningRequest(ByteArray request) {
        request.append(provisioningRequest("PROVISION"));
    }

    final void buildStunRequest(ByteArray request) {
        request.append(provisioningRequest("STUN"));
    }

    private ByteArray provisioningRequest(String method) {
        return SipMessage.request(method, "sip:" + this.service.getOpCode()).set("From", this.service.getUsername())
                .set("Call-ID", newCallId()).set("CSeq", "1 " + method).set("Op-Code", this.service.getOpCode()).toPacket(false);
    }

    final void afterProvisioningRound() {
        for (Object entry : this.provisioningServers) {
            ServerEntry server = (ServerEntry) entry;
            if (server.lastSentTime > server.lastReplyTime) {
                Log.w("SIPProvider", "No provisioning answer from " + server.address + " to " + server.sendCount + " requests");
            }
        }
    }

    final void prepareDnsQuery() {
        String[] servers = setting("dns_servers", R.string.dns_servers).split("[,\\s]+");
        this.dnsServers = new InetSocketAddress[servers.length];
        for (int i = 0; i < servers.length; i++) {
            this.dnsServers[i] = StunInfo.toAddress(servers[i]);
        }
        this.dnsServerCount = servers.length;
    }

    final String getDnsQueryName() {
        return this.service.getOpCode() + ".provisioning";
    }

    private void processProvisioningAnswer(SipMessage answer, InetSocketAddress from) {
        synchronized (this.provisioningLock) {
            for (Object entry : this.provisioningServers) {
                if (((ServerEntry) entry).address.equals(from)) {
                    ((ServerEntry) entry).lastReplyTime = System.currentTimeMillis();
                }
            }
            this.provisioningReplyReceived = true;
            if (answer.status == 404) {
                this.provisioningRunning = false;
                setRegistrationStatus(5);
                this.service.getOperator();
            }
            if (answer.status != 200 || !config.isSwitchIpInvalid()) {
                return;
            }
            StunInfo info = StunInfo.parse(answer.body);
            useSwitch(info, info.SWITCH_IP, info.SWITCH_PORT);
            socialBypassAddresses = info.socialBypassAddresses;
            headerConfig = info;
            config = info;
        }
        onProvisioned();
        this.registrationThread.wakeUp();
    }

    // over TCP or TLS the switch listens on the port after it, or 22 after it with XOR
    private void useSwitch(StunInfo info, String ip, int port) {
        this.serverAddress = new InetSocketAddress(ip, port);
        this.switchAddress = !info.useTCPforSignaling ? this.serverAddress
                : new InetSocketAddress(ip, port + (info.useXorEncoding ? 22 : 1));
        this.smsServerAddress = info.smsServerAddress;
    }

    private void onProvisioned() {
        this.service.setOperatorName(config.operatorName);
        this.service.saveAccess(config.defaultAccessNumber);
        this.service.postStunTask(config.SWITCH_IP + ":" + config.SWITCH_PORT);
    }

    // registration

    final void register(int expires) {
        if (!this.running || config.isSwitchIpOrPortInvalid()) {
            return;
        }
        this.expires = expires;
        if (!registered || this.pendingRegisterCount > 3) {
            setRegistrationStatus(1);
        }
        this.pendingRegisterCount++;
        try {
            if (!connect()) {
                return;
            }
        } catch (IOException e) {
            return;
        }
        if (config.byteSaver == 2) {
            sendByteSaverRegistration();
        } else {
            sendRegistration();
        }
    }

    // opens the TCP or TLS connection the config asks for when there is none; false: a new TCP one
    private boolean connect() throws IOException {
        if (config.useTLSforSignaling && (this.tlsRecvThread == null || !this.tlsRecvThread.isAlive())) {
            this.tlsClient = new TlsClient();
            this.tlsClient.connect(this.switchAddress);
            this.tlsRecvThread = new TlsRecvThread(this, "TLS", this.tlsClient);
            this.tlsRecvThread.start();
        } else if (config.useTCPforSignaling && !config.useTLSforSignaling && !isSocketOpen(this.tcpSocket)) {
            this.tcpSocket = new Socket();
            this.tcpSocket.connect(this.switchAddress, 10000);
            this.tcpSocket.setTcpNoDelay(true);
            // the receiving thread sends the registration as it starts
            new TcpRecvThread(this, "TCP", this.tcpSocket).start();
            return false;
        }
        return true;
    }

    final void sendRegistration() {
        send(newRegister(this.expires));
    }

    // compact header names and no To
    final void sendByteSaverRegistration() {
        SipMessage register = newRegister(this.expires);
        register.headers.remove("To");
        sendSignallingPacket(register.toPacket(true));
    }

    // over TCP or TLS the receiving thread checks the connection until the answer
    private SipMessage newRegister(int expires) {
        updateLastReceiveTime();
        this.connectionCheckEnabled = config.useTCPforSignaling;
        return authorized(newRequest("REGISTER", this.service.getUsername()).set("Call-ID", this.registrationCallId))
                .set("Expires", String.valueOf(expires));
    }

    private void processRegisterAnswer(SipMessage answer) {
        this.pendingRegisterCount = 0;
        this.connectionCheckEnabled = false;
        if (answer.get("Expires", "").equals("0")) {
            return;
        }
        if (answer.status == 200) {
            setRegistrationStatus(3);
        } else if (answer.status == 403 || answer.status == 404) {
            setRegistrationStatus(answer.status == 403 ? 7 : 5);
            stopRegistration();
        }
    }

    final void sendBypassKeepAlive() {
        for (Object address : socialBypassAddresses) {
            sendOverSocket(this.udpSocket, new ByteArray("\r\n\r\n"), (InetSocketAddress) address);
        }
    }

    public final void stopRegistration() {
        if (this.registrationThread != null) {
            this.registrationThread.pause();
        }
    }

    public final void unregister() {
        if (!config.isSwitchIpOrPortInvalid() && this.service.getUsername().length() > 0) {
            send(newRegister(0));
        }
        registered = false;
    }

    public final void setRegistrationStatus(int status) {
        registered = status == 3;
        this.service.updateDisplayStatus(this.service.getStatusText(status));
        this.service.updateRegistrationImage(registered);
    }

    public final SipMessage newRequest(String method, String to) {
        return SipMessage.request(method, "sip:" + to + "@" + config.SWITCH_IP).set("From", this.service.getUsername())
                .set("To", to).set("Call-ID", newCallId()).set("CSeq", ++this.cseq + " " + method);
    }

    public final void send(SipMessage message) {
        sendSignallingPacket(message.toPacket(config.byteSaver == 2));
    }

    static String newCallId() {
        return Integer.toHexString(RandomBytes.nextInt()) + Long.toHexString(System.nanoTime());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void requestBalance() {
        if (config.isSwitchIpOrPortInvalid()) {
            return;
        }
        ByteArray packet = authorized(newRequest("BALANCE", this.service.getUsername())).toPacket(config.byteSaver == 2);
        if (!config.useTCPforSignaling) {
            sendOverSocket(this.udpSocket, packet, this.serverAddress);
            return;
        }
        encodePacket(packet);
        if (config.useTLSforSignaling) {
            new BalanceTlsSender(this, packet);
        } else {
            new BalanceTcpSender(this, packet);
        }
    }

    private SipMessage authorized(SipMessage request) {
        return request.set("Op-Code", this.service.getOpCode()).set("Authorization", md5(this.service.getUsername() + ":"
                + request.get("Call-ID", "") + ":" + this.service.getPassword()));
    }

    public final void signup() {
        // registration is paused during sign-up: over TCP or TLS the connection is opened here
        try {
            connect();
        } catch (IOException e) {
            Log.e("SIPProvider", "Sign-up: " + e.getMessage());
        }
        send(newRequest("SIGNUP", this.service.getPhone()).set("Op-Code", this.service.getOpCode())
                .set("SMS", config.signupNumbers.isEmpty() ? "0" : "1"));
    }

    // 182: the sign-up SMS arrived, 183: the new username and PIN, 200: the account is ready, else refused
    private void processSignupAnswer(SipMessage answer) {
        if (answer.status == 182) {
            this.service.onSmsAck();
        } else if (answer.status == 183) {
            this.service.onPinReceived(answer.get("Username", ""), answer.get("PIN", ""));
        } else if (answer.status == 200) {
            this.service.onSignupSuccess();
        } else if (answer.status >= 300) {
            this.service.onSignupFailed();
        }
    }

    // transports

    public static boolean isSocketOpen(Socket socket) {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    static void removeHeader(ByteArray packet) {
        int length = Math.min(config.getHeaderLength(), packet.length);
        packet.offset += length;
        packet.length -= length;
    }

    static byte[] getDefaultHeader() {
        return DEFAULT_HEADER;
    }

    static byte[] getExtendedHeader() {
        return EXTENDED_HEADER;
    }

    // the start of the default or extended header, then random bytes
    static ByteArray newHeader(int length) {
        ByteArray header = new ByteArray(length + 2);
        byte[] text = config.getRtpHeaderLength() >= 183 ? EXTENDED_HEADER : DEFAULT_HEADER;
        for (int i = 0; i < length; i++) {
            header.arr[i] = i < text.length ? text[i] : RandomBytes.nextByte();
        }
        header.length = length;
        return header;
    }

    static void xor(ByteArray packet) {
        for (int i = 0; i < packet.length; i++) {
            packet.arr[packet.offset + i] ^= XOR_KEY[i % XOR_KEY.length];
        }
    }

    static void encodePacket(ByteArray packet) {
        if (config.useXorEncoding) {
            xor(packet);
        }
        if (config.getHeaderLength() > 0) {
            packet.prepend(newHeader(config.getHeaderLength()));
        }
    }

    public static byte[] getShortRtpHeader() {
        return DEFAULT_HEADER;
    }

    public static byte[] getLongRtpHeader() {
        return EXTENDED_HEADER;
    }

    final void processUdpPacket(ByteArray packet, InetSocketAddress from) {
        for (int i = 0; i < this.dnsServerCount; i++) {
            if (this.dnsServers[i].equals(from)) {
                processDnsReply(packet);
                return;
            }
        }
        if (from.equals(this.serverAddress)) {
            removeHeader(packet);
            processStreamPacket(packet);
            return;
        }
        // besides the switch, only the provisioning servers are heard
        for (Object entry : this.provisioningServers) {
            if (((ServerEntry) entry).address.equals(from)) {
                processPacket(packet, from);
                return;
            }
        }
    }

    final void processStreamPacket(ByteArray packet) {
        if (config.useXorEncoding) {
            xor(packet);
        }
        processPacket(packet, this.switchAddress);
    }

    // requests of the switch by their method, answers by the method of the request they answer (CSeq)
    final void processPacket(ByteArray packet, InetSocketAddress from) {
        if (packet.length > 8 && packet.arr[packet.offset] == 0x01 && packet.arr[packet.offset + 1] == 0x02) {
            // the SMS server's answer: 01 02, length, then 01 02, length, the recipient
            onSmsAnswer(new String(packet.arr, packet.offset + 8, packet.length - 8, StandardCharsets.UTF_8));
            return;
        }
        SipMessage message = SipMessage.parse(packet);
        if (message == null) {
            return;
        }
        switch (message.isRequest() ? message.method : message.cseqMethod()) {
            case "STUN":
            case "PROVISION":
                processProvisioningAnswer(message, from);
                break;
            case "REGISTER":
                processRegisterAnswer(message);
                break;
            case "BALANCE":
                // the switch answers with the account's balance as its body
                if (message.status == 200) {
                    this.service.updateBalance(message.body);
                }
                break;
            case "SIGNUP":
                processSignupAnswer(message);
                break;
            case "INVITE":
            case "ACK":
            case "BYE":
            case "CANCEL":
                processCallMessage(message);
                break;
            case "MESSAGE":
            case "NOTIFY":
            case "GROUP":
            case "PUBLISH":
            case "SUBSCRIBE":
            case "PICTURE":
                processImMessage(message);
                break;
            default:
                Log.w("SIPProvider", "Unhandled message " + message.method + " " + message.status + " " + message.cseqMethod());
        }
    }

    final void updateLastReceiveTime() {
        this.lastTcpActivity = System.currentTimeMillis();
        this.lastTlsActivity = this.lastTcpActivity;
    }

    // TLS signalling stays silent: TCP to the switch instead, whose receiving thread registers again
    final void switchToFreeData() {
        this.freeDataActive = true;
        config.useTLSforSignaling = false;
        this.tlsRecvThread.stopReceiving();
        this.tlsRecvThread = null;
        register(this.expires);
    }

    final void sendOverSocket(DatagramSocket socket, ByteArray packet, InetSocketAddress address) {
        encodePacket(packet);
        try {
            socket.send(new DatagramPacket(packet.arr, packet.offset, packet.length, address));
        } catch (IOException e) {
            Log.e("SIPProvider", "UDP send: " + e.getMessage());
        }
    }

    // SMS

    // one SmsSendThread at a time (they share currentSms and pendingSmsCount)
    public final void sendSms(final String[] recipients, final String text) {
        this.accountId = new ByteArray(this.service.getOpCode());
        this.accountNumber = new ByteArray(this.service.getUsername());
        this.smsAuthKey = new ByteArray(md5(this.service.getUsername() + ":" + this.service.getPassword()));
        new Thread() {
            @Override
            public void run() {
                synchronized (smsHandler) {
                    for (String recipient : recipients) {
                        Thread sender = new SmsSendThread(SIPProvider.this, recipient, text);
                        sender.start();
                        try {
                            sender.join();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }
        }.start();
    }

    final void onSmsAnswer(String recipient) {
        if (this.pendingSmsCount > 0 && this.currentSms != null && recipient.equals(this.currentSms.number)) {
            this.currentSms.status = 0;
            this.smsHandler.handleSmsStatus(this.currentSms);
            this.pendingSmsCount = 0;
        }
    }

    // calls

    // a video call's codec (264, 263 or 2631998): an incoming call's offer, else the setting; and the video RTP's SSRC
    static int videoCodec = 0;
    public static int videoSsrc;

    public static int getVideoCodec() {
        return videoCodec != 0 ? videoCodec : VideoCallSupport.codec;
    }

    public final int getCallState() {
        return callState == CallState.READY ? 0 : 1;
    }

    // sends a packet to the switch over UDP, TCP (header and 2-byte length in front) or TLS, as the config says
    final void sendSignallingPacket(ByteArray packet) {
        if (!config.useTCPforSignaling) {
            sendOverSocket(this.udpSocket, packet, this.switchAddress);
            return;
        }
        encodePacket(packet);
        try {
            if (config.useTLSforSignaling) {
                this.tlsClient.send(packet.arr, packet.offset, packet.length);
            } else {
                Socket socket = this.tcpSocket;
                ByteArray frame = newHeader(config.getHeaderLength());
                packet.prepend(frame.appendByte(packet.length >> 8).appendByte(packet.length));
                synchronized (socket) {
                    socket.getOutputStream().write(packet.arr, packet.offset, packet.length);
                }
            }
        } catch (Exception e) {
            Log.e("SIPProvider", "Signalling send to " + this.switchAddress + ": " + e.getMessage());
        }
    }

    final void checkTcpConnection(boolean reconnect) {
        if (reconnect && (config.useTLSforSignaling ? tlsClient == null || tlsClient.isClosed() : !isSocketOpen(tcpSocket))) {
            register(expires);
        }
    }

    final void onRequestTimeout() {
        synchronized (callLock) {
            if (callState != CallState.READY) {
                endCallLocally(service.getString(R.string.no_response));
            }
        }
    }

    // the media's TLS connection failed: a connected call connects again, else the receiver waits
    public final void onTlsReceiveError() {
        synchronized (callLock) {
            if (tlsReceiver != null) {
                tlsReceiver.paused = true;
                if (callState == CallState.CONNECTED) {
                    connectMediaTls();
                    tlsReceiver.restartReceiving(mediaTls);
                }
            }
        }
    }

    public final void call(String number) {
        synchronized (callLock) {
            if (callState == CallState.READY) {
                incoming = false;
                peer = DialNumberEncoder.encode(number, service.getUsername());
                ssrc = RandomBytes.nextInt();
                invite = newRequest("INVITE", peer).set("SSRC", "" + ssrc);
                if (callType == 1) {
                    videoSsrc = RandomBytes.nextInt();
                    invite.set("Call-Type", "1").set("Video-Codec", "" + getVideoCodec()).set("Video-SSRC", "" + videoSsrc);
                }
                setCallState(CallState.CALLING);
                sendInCall(invite, State.INVITE);
            }
        }
    }

    // media starts with the caller's ACK
    public final void answerCall() {
        synchronized (callLock) {
            if (callState == CallState.INCOMING) {
                service.stopRinging();
                CallNotifier.getInstance(service).cancelCallNotification();
                setCallState(CallState.CONNECTED);
                SipMessage ok = reply(invite, 200, "OK").set("SSRC", "" + ssrc);
                if (callType == 1) {
                    ok.set("Video-SSRC", "" + videoSsrc);
                    startVideo();
                }
                sendInCall(ok, State.ANSWER);
                service.stopDialogue();
                service.showDisplayStatus(service.getStatusText(4));
            }
        }
    }

    // hangs up, cancels or rejects the call, whichever its state asks for
    public final void endCall() {
        synchronized (callLock) {
            if (callState != CallState.READY) {
                SipMessage message = callState == CallState.INCOMING ? reply(invite, 486, "Busy Here")
                        : newRequest(callState == CallState.CONNECTED ? "BYE" : "CANCEL", peer).set("Call-ID", invite.get("Call-ID", ""));
                endCallLocally(service.getString(R.string.call_ended));
                sendInCall(message, State.DISCONNECT);
            }
        }
    }

    public final void setMuted(boolean muted) {
        VoiceSender sender = voiceSender;
        if (sender != null) {
            sender.muted = muted;
        }
    }

    public final void sendMedia(DatagramPacket packet) {
        TcpSocketManager tcp = tcpManager;
        TlsClient tls = mediaTls;
        UdpSocketPool udp = udpPool;
        try {
            if (tcp != null) {
                tcp.send(packet);
            } else if (tls != null) {
                tls.send(packet.getData(), 0, packet.getLength());
            } else if (udp != null) {
                packet.setSocketAddress(mediaAddress);
                udp.send(packet);
            }
        } catch (IOException e) {
            // the receiver's error handling reconnects
        }
    }

    private void processCallMessage(SipMessage message) {
        synchronized (callLock) {
            boolean current = invite != null && invite.get("Call-ID", "").equals(message.get("Call-ID", ""));
            if ("INVITE".equals(message.method)) {
                if (callState == CallState.READY) {
                    incoming = true;
                    invite = message;
                    peer = message.get("From", "");
                    ssrc = RandomBytes.nextInt();
                    readMediaAddress(message);
                    setCallState(CallState.INCOMING);
                    send(reply(message, 180, "Ringing"));
                    service.startRinging();
                    CallNotifier.getInstance(service).showCallNotification(peer, service.getString(R.string.incoming_call));
                    callType = message.get("Call-Type", "0").equals("1") ? 1 : 0;
                    if (callType == 1) {
                        videoCodec = Integer.parseInt(message.get("Video-Codec", "264"));
                        videoSsrc = RandomBytes.nextInt();
                        service.startVideoCall("incoming", peer, "" + videoCodec);
                    } else {
                        service.startCallFrame("incoming", peer);
                    }
                } else if (!current) {
                    send(reply(message, 486, "Busy Here"));
                }
            } else if ("ACK".equals(message.method)) {
                retransmission.cancelPendingIfState(State.DISCONNECT);
                if (current && callState == CallState.CONNECTED) {
                    retransmission.cancelPendingIfState(State.ANSWER);
                    startMedia();
                    startVoice();
                }
            } else if (message.isRequest()) {
                send(reply(message, 200, "OK"));
                if (current) {
                    if (callState == CallState.INCOMING) {
                        CallNotifier.getInstance(service).showMissedCallNotification(peer);
                    }
                    endCallLocally(service.getString(R.string.call_ended));
                }
            } else if (!message.cseqMethod().equals("INVITE")) {
                retransmission.cancelPendingIfState(State.DISCONNECT);
            } else {
                if (message.status >= 200) {
                    send(newRequest("ACK", message.get("To", "")).set("Call-ID", message.get("Call-ID", "")));
                }
                if (current && !incoming) {
                    retransmission.cancelPendingIfState(State.INVITE);
                    readMediaAddress(message);
                    if (message.status >= 300) {
                        endCallLocally(message.reason);
                    } else if (message.status >= 200 && callState != CallState.CONNECTED) {
                        setCallState(CallState.CONNECTED);
                        rbtPlaying = false;
                        startMedia();
                        startVoice();
                        if (callType == 1) {
                            startVideo();
                        }
                        service.stopDialogue();
                        service.showDisplayStatus(service.getStatusText(4));
                    } else if (message.status == 180 && callState == CallState.CALLING) {
                        setCallState(CallState.RINGING);
                        rbtPlaying = true;
                        startMedia();
                        service.showDisplayStatus(service.getString(R.string.ringing));
                    }
                }
            }
        }
    }

    // a video call's RTP goes over UDP to the media relay; the call screens open their frame
    private void startVideo() {
        try {
            videoSocket = new DatagramSocket();
            videoSocket.connect(mediaAddress);
        } catch (SocketException e) {
            Log.e("SIPProvider", "Video socket: " + e.getMessage());
        }
        service.sendVideoAccept(1);
    }

    private void readMediaAddress(SipMessage message) {
        String port = message.get("Media", "");
        if (port.length() > 0) {
            mediaAddress = new InetSocketAddress(config.SWITCH_IP, Integer.parseInt(port));
        }
    }

    private void endCallLocally(String status) {
        retransmission.cancelPendingIfState(State.INVITE);
        retransmission.cancelPendingIfState(State.ANSWER);
        rbtPlaying = false;
        stopMedia();
        service.stopRinging();
        CallNotifier.getInstance(service).cancelCallNotification();
        invite = null;
        if (videoSocket != null) {
            videoSocket.close();
        }
        videoCodec = 0;
        setCallState(CallState.READY);
        service.showDisplayStatus(status);
        service.updateDisplayStatus(status);
        service.finishCall();
    }

    private static void setCallState(CallState state) {
        callState = state;
        callActive = state != CallState.READY;
    }

    private void sendInCall(SipMessage message, State state) {
        retransmission.scheduleSend(message.toPacket(config.byteSaver == 2), state);
    }

    private static SipMessage reply(SipMessage request, int status, String reason) {
        SipMessage answer = new SipMessage();
        answer.status = status;
        answer.reason = reason;
        for (String name : new String[] {"From", "To", "Call-ID", "CSeq"}) {
            answer.set(name, request.get(name, ""));
        }
        return answer;
    }

    private void connectMediaTls() {
        try {
            mediaTls = new TlsClient();
            mediaTls.connect(mediaAddress);
        } catch (IOException e) {
            Log.e("SIPProvider", "Media TLS: " + e.getMessage());
        }
    }

    // TLS with TLS signalling; TCP to the social bypass addresses with TCP signalling and the bypass on; else UDP
    private void startMedia() {
        if (udpPool == null && tcpManager == null && tlsReceiver == null) {
            if (config.useTLSforSignaling) {
                connectMediaTls();
                tlsReceiver = new TlsReceiverThread(this, RbtPlayer.create(this), packetHandler, mediaTls);
                tlsReceiver.start();
            } else if (config.useTCPforSignaling && config.enableSocialBypass == 1) {
                tcpManager = new TcpSocketManager(this);
                tcpManager.resume();
            } else {
                udpPool = new UdpSocketPool(this);
            }
        }
    }

    private void startVoice() {
        if (voiceSender == null) {
            audioManager().setMode(AudioManager.MODE_IN_COMMUNICATION);
            voiceSender = new VoiceSender(this, ssrc);
            voiceSender.start();
            if (tlsReceiver != null) {
                tlsReceiver.restartReceiving(mediaTls);
            }
        }
    }

    private AudioManager audioManager() {
        return (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    }

    private void stopMedia() {
        if (voiceSender != null) {
            voiceSender.shutdown();
            voiceSender = null;
            audioManager().setMode(AudioManager.MODE_NORMAL);
        }
        if (udpPool != null) {
            udpPool.close();
            udpPool = null;
        }
        if (tcpManager != null) {
            tcpManager.reset();
            tcpManager = null;
        }
        if (tlsReceiver != null) {
            tlsReceiver.shutdown();
            tlsReceiver = null;
            mediaTls = null;
        }
        packetHandler.stop();
    }

    // instant messages and presence (see stubs/standin/Messages.java)

    public final void publishPresence(String status, String note) {
        send(newRequest("PUBLISH", this.service.getUsername()).set("Status", status.length() == 0 ? "1" : status).set("Note", note));
    }

    final void sendSubscribe(String value, int type, int key) {
        this.lastSubscribeTime = System.currentTimeMillis();
        SipMessage subscribe = newRequest("SUBSCRIBE", this.service.getUsername()).set("Type", String.valueOf(type))
                .set("Key", String.valueOf(key));
        subscribe.body = value;
        send(subscribe);
    }

    // one contact's presence, subscribed again (DialerService.syncContact)
    public final void subscribeContact(String number) {
        if (this.subscriptionThread != null && DialerService.phoneBook != null) {
            this.subscriptionThread.addSub(0, SubscriptionThread.formatSubscription(number, DialerService.phoneBook.getContactNames(number)) + ";");
        }
    }

    // renewed once a registration interval
    final void refreshSubscriptions() {
        if (System.currentTimeMillis() - this.lastSubscribeTime > RegistrationThread.interval * 1000L) {
            this.subscriptionThread.addSub(0, "*");
        }
    }

    // the answer wakes the wait up; null when there is no picture or no answer in time
    public final byte[] fetchPicture(String number) {
        SipMessage request = newRequest("PICTURE", number);
        synchronized (this.pictureLock) {
            this.pictureAnswer = null;
            send(request);
            try {
                this.pictureLock.wait(5000L);
            } catch (InterruptedException e) {
                return null;
            }
            SipMessage answer = this.pictureAnswer;
            return answer != null && answer.status == 200 && answer.get("Call-ID", "").equals(request.get("Call-ID", ""))
                    ? Base64.decode(answer.body, Base64.DEFAULT) : null;
        }
    }

    public final void sendGroupRequest(String action, String groupId, String value) {
        SipMessage request = newRequest("GROUP", this.service.getUsername()).set("Action", action).set("Group", groupId == null ? "" : groupId);
        request.body = value;
        send(request);
    }

    public final void subscribeGroup(String groupId) {
        sendGroupRequest("info", groupId, "");
    }

    private void processImMessage(SipMessage message) {
        String from = message.get("From", "");
        if (!message.isRequest()) {
            String method = message.cseqMethod();
            if (method.equals("MESSAGE")) {
                this.service.setMessageStatus(message.get("To", ""), message.status, message.get("Call-ID", ""));
            } else if (method.equals("PUBLISH") && message.status == 200) {
                imRegistered = true;
                presencePublished = true;
                presenceEnabled = true;
                if (this.subscriptionThread == null) {
                    this.subscriptionThread = new SubscriptionThread(this);
                    this.subscriptionThread.start();
                }
            } else if (method.equals("SUBSCRIBE") && this.subscriptionThread != null) {
                this.subscriptionThread.removeSub(Integer.parseInt(message.get("Key", "0")));
            } else if (method.equals("PICTURE")) {
                synchronized (this.pictureLock) {
                    this.pictureAnswer = message;
                    this.pictureLock.notifyAll();
                }
            }
        } else if (message.method.equals("MESSAGE")) {
            Message received = new Message();
            received.setCallID(message.get("Call-ID", ""));
            received.setFromUser(from);
            received.setMsgContent(message.body);
            received.setTimeStamp(System.currentTimeMillis());
            received.setGroupId(message.get("Group", ""));
            received.setGroupName(message.get("Group-Name", ""));
            received.setGroupMembers(message.get("Group-Members", ""));
            send(reply(message, 200, "OK"));
            this.service.handleReceivedMessage(received.getCallID(), received);
        } else if (message.method.equals("NOTIFY")) {
            int status = Integer.parseInt(message.get("Status", "0"));
            presenceStore.setStatus(from, status);
            if (from.equals(this.service.getUsername())) {
                this.service.checkProfilePicture(message.get("Picture", ""));
            } else {
                this.service.checkContactPicture(from, message.get("Picture", ""));
            }
            if (from.equals(SendMessageActivity.currentNumber)) {
                Intent broadcast = new Intent("com.elvalio.itelmobiledialer.messageintent");
                broadcast.putExtra("status_changed", status);
                LocalBroadcastManager.getInstance(this.service).sendBroadcast(broadcast);
            }
            if (status == 1) {
                this.service.loadFailedMessages(from);
            }
        } else if (message.method.equals("GROUP")) {
            String id = message.get("Group", "");
            String name = message.get("Group-Name", "");
            String members = message.get("Group-Members", "");
            if (message.get("Action", "").equals("created")) {
                boolean rejoined = DatabaseHelper.getInstance(this.service).hasGroup(id);
                this.service.onGroupCreated(from, from, id, name, members, 0);
                if (rejoined) {
                    this.service.sendGroupJoined(id);
                }
                return;
            }
            boolean joined = Arrays.asList(members.split(",")).contains(this.service.getUsername());
            this.service.updateGroupInfo(id, name, members, 0, joined ? 1 : 0);
            int notice = Integer.parseInt(message.get("Notice", "0"));
            if (notice != 0) {
                DatabaseHelper.getInstance(this.service).addGroupNotice(from, id, this.service.getStatusText(notice));
            }
            if (!joined) {
                this.service.sendGroupLeft(id);
            }
        }
    }
}
