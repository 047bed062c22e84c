package com.elvalio.itelmobiledialer.signalling;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The operator's configuration as provisioning delivers it
 */
public final class StunInfo {
    public String operatorName = "";

    // features of the operator
    public boolean VOIP;
    public boolean IM;
    public boolean CALLTHROUGH;
    public boolean AUTO_PROVISION;
    public List signupNumbers = new ArrayList();

    // call-through (DID) dialing
    public String defaultAccessNumber = "";
    public List language = new ArrayList();
    public int DID_AUTHENTICATION_TYPE;
    public int DID_DTMF_DELAY;
    public boolean DID_HAS_HASH_AFTER_LANGUAGE;
    public boolean DID_HAS_HASH_AFTER_PIN;
    public boolean DID_HAS_HASH_AFTER_PASS;
    public boolean DID_HAS_HASH_AFTER_DIALED;

    public int mobileTopUpServerPort;

    // switch and transports
    public String SWITCH_IP = "";
    public int SWITCH_PORT;
    public int byteSaver;
    public boolean useXorEncoding;
    public boolean useTCPforSignaling;
    public boolean useTLSforSignaling;
    private int headerLength;
    private int rtpHeaderLength;

    // social bypass
    public int enableSocialBypass;
    public int socialMediaSocketCount;
    public int socialPacketSendingLimit;
    public List socialBypassAddresses = new ArrayList();

    // the SMS server; port 0: the operator has no SMS
    public InetSocketAddress smsServerAddress = new InetSocketAddress(0);

    // reads the "NAME=value" lines of a provisioning answer; names it does not know are skipped
    static StunInfo parse(String body) {
        StunInfo info = new StunInfo();
        for (String line : body.split("\r?\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                info.set(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return info;
    }

    private void set(String name, String value) {
        boolean on = value.equals("1");
        List values = value.length() == 0 ? new ArrayList() : new ArrayList(Arrays.asList(value.split(",")));
        switch (name) {
            case "OPERATOR": operatorName = value; break;
            case "VOIP": VOIP = on; break;
            case "IM": IM = on; break;
            case "CALLTHROUGH": CALLTHROUGH = on; break;
            case "AUTO_PROVISION": AUTO_PROVISION = on; break;
            case "SIGNUP_NUMBERS": signupNumbers = values; break;
            case "ACCESS_NUMBER": defaultAccessNumber = value; break;
            case "LANGUAGES": language = values; break;
            case "DID_AUTHENTICATION_TYPE": DID_AUTHENTICATION_TYPE = Integer.parseInt(value); break;
            case "DID_DTMF_DELAY": DID_DTMF_DELAY = Integer.parseInt(value); break;
            case "DID_HAS_HASH_AFTER_LANGUAGE": DID_HAS_HASH_AFTER_LANGUAGE = on; break;
            case "DID_HAS_HASH_AFTER_PIN": DID_HAS_HASH_AFTER_PIN = on; break;
            case "DID_HAS_HASH_AFTER_PASS": DID_HAS_HASH_AFTER_PASS = on; break;
            case "DID_HAS_HASH_AFTER_DIALED": DID_HAS_HASH_AFTER_DIALED = on; break;
            case "TOPUP_PORT": mobileTopUpServerPort = Integer.parseInt(value); break;
            case "SWITCH":
                SWITCH_IP = value.substring(0, value.lastIndexOf(':'));
                SWITCH_PORT = Integer.parseInt(value.substring(value.lastIndexOf(':') + 1));
                break;
            case "TRANSPORT":
                useTCPforSignaling = !value.equals("udp");
                useTLSforSignaling = value.equals("tls");
                break;
            case "HEADER_LENGTH": headerLength = Integer.parseInt(value); break;
            case "RTP_HEADER_LENGTH": rtpHeaderLength = Integer.parseInt(value); break;
            case "BYTE_SAVER": byteSaver = Integer.parseInt(value); break;
            case "XOR_ENCODING": useXorEncoding = on; break;
            case "SOCIAL_BYPASS": enableSocialBypass = Integer.parseInt(value); break;
            case "SOCIAL_SOCKETS": socialMediaSocketCount = Integer.parseInt(value); break;
            case "SOCIAL_SEND_LIMIT": socialPacketSendingLimit = Integer.parseInt(value); break;
            case "SMS_SERVER": smsServerAddress = toAddress(value); break;
            case "SOCIAL_ADDRESSES":
                for (Object address : values) {
                    socialBypassAddresses.add(toAddress((String) address));
                }
                break;
        }
    }

    // "host:port" as a socket address
    static InetSocketAddress toAddress(String hostAndPort) {
        int colon = hostAndPort.lastIndexOf(':');
        return new InetSocketAddress(hostAndPort.substring(0, colon).trim(), Integer.parseInt(hostAndPort.substring(colon + 1).trim()));
    }

    public final int getHeaderLength() {
        return this.headerLength;
    }

    public final int getRtpHeaderLength() {
        return this.rtpHeaderLength;
    }

    public final boolean isSwitchIpInvalid() {
        return this.SWITCH_IP.length() == 0 || this.SWITCH_IP.equals("0.0.0.0");
    }

    // neither the address nor the port of the switch is known
    public final boolean isSwitchIpAndPortInvalid() {
        return isSwitchIpInvalid() && this.SWITCH_PORT <= 0;
    }

    // the switch cannot be reached: its address or its port is missing
    public final boolean isSwitchIpOrPortInvalid() {
        return isSwitchIpInvalid() || this.SWITCH_PORT <= 0;
    }
}
