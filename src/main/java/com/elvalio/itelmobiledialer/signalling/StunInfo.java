package com.elvalio.itelmobiledialer.signalling;

import java.util.ArrayList;
import java.util.List;

/**
 * The operator's configuration as provisioning delivers it
 */
public final class StunInfo {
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
    public int SWITCH_PORT;
    public int byteSaver;
    public boolean useXorEncoding;
    public boolean useTCPforSignaling;
    private int headerLength;
    private int rtpHeaderLength;

    // social bypass
    public int enableSocialBypass;
    public int socialMediaSocketCount;
    public int socialPacketSendingLimit;

    public final int getHeaderLength() {
        return this.headerLength;
    }

    public final int getRtpHeaderLength() {
        return this.rtpHeaderLength;
    }

    public final boolean isSwitchIpInvalid() {
        return false;
    }

    public final boolean isSwitchIpIntAndPortInvalid() {
        return false;
    }

    public final boolean invalidSwitchIpAndPort() {
        return false;
    }
}
