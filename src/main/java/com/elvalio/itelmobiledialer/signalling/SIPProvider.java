package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;

import com.elvalio.itelmobiledialer.media.PacketHandler;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.sms.SmsMessage;
import com.elvalio.itelmobiledialer.tls.TlsClient;
import com.elvalio.itelmobiledialer.util.ByteArray;
import com.elvalio.itelmobiledialer.util.CallState;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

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
    public static DatagramSocket datagramSocket;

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

    // registration
    int pendingRegisterCount;

    // calls
    public int callType;
    public volatile boolean rbtPlaying = false;
    public PacketHandler packetHandler;

    // instant messages and presence
    public MessageSender messageSender;
    PresenceStore presenceStore;
    FileTransferHandler fileTransferHandler;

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

    // provisioning

    static String fetchProvisioningData() {
        return null;
    }

    static void buildDnsQuery(ByteArray query, String name) {
    }

    static void handleTunnelResponse(SIPProvider provider, byte[] data, int length, int stunMode) {
    }

    final void prepareProvisioning() {
    }

    final void resetProvisioningState() {
    }

    final void loadProvisioningServers() {
    }

    final void setStunMode(int stunMode) {
        this.stunMode = stunMode;
    }

    final void buildProvisioningRequest(ByteArray request) {
    }

    final void buildStunRequest(ByteArray request) {
    }

    final void afterProvisioningRound() {
    }

    final void prepareDnsQuery() {
    }

    final String getDnsQueryName() {
        return "";
    }

    // registration

    final void register(int expires) {
    }

    final void sendRegistration() {
    }

    final void sendByteSaverRegistration() {
    }

    final void sendBypassKeepAlive() {
    }

    public final void stopRegistration() {
    }

    public final void unregister() {
    }

    public final void setRegistrationStatus(int status) {
    }

    public final void requestBalance() {
    }

    // transports

    public static boolean isSocketOpen(Socket socket) {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    static void removeHeader(ByteArray packet) {
    }

    static byte[] getDefaultHeader() {
        return null;
    }

    static byte[] getExtendedHeader() {
        return null;
    }

    public static byte[] getShortRtpHeader() {
        return null;
    }

    public static byte[] getLongRtpHeader() {
        return null;
    }

    final void processUdpPacket(ByteArray packet, InetSocketAddress from) {
    }

    final void processStreamPacket(ByteArray packet) {
    }

    final void processPacket(ByteArray packet, InetSocketAddress from) {
    }

    final void updateLastReceiveTime() {
    }

    final void switchToFreeData() {
    }

    final void sendOverSocket(DatagramSocket socket, ByteArray packet, InetSocketAddress address) {
    }

    // calls

    public static int getVideoCodec() {
        return 0;
    }

    public final int getCallState() {
        return 0;
    }

    final void sendSignallingPacket(ByteArray packet) {
    }

    final void checkTcpConnection(boolean reconnect) {
    }

    final void onRequestTimeout() {
    }

    public final void onTlsReceiveError() {
    }

    // instant messages and presence

    final void publishPresence(String status, String note) {
    }

    final void sendSubscribe(String value, int type, int key) {
    }

    final void refreshSubscriptions() {
    }

    public final void subscribeGroup(String groupId) {
    }
}
