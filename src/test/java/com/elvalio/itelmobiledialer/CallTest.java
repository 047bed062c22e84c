package com.elvalio.itelmobiledialer;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.media.G711;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CallState;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import standin.Switch;

// the app (15550001) calls a second party (15550002): a small SIP client here, through the stand-in
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    static final InetAddress LOOP = InetAddress.getLoopbackAddress();
    final AppHost host = new AppHost();
    volatile boolean heard;
    final ShadowAudioTrack.OnAudioDataWrittenListener listener = (t, d, f) -> heard |= d[0] == 0x7C && d[1] == 0x7D;
    Switch sw;
    DatagramSocket peer;

    void start(String... options) throws Exception {
        sw = host.standin(options);
        peer = new DatagramSocket();
        peer.setSoTimeout(5000);
        send(msg("REGISTER", "15550002", "r").set("Op-Code", "1234").set("Expires", "60").set("Authorization", "c6807fd87857d7caac39d26d1cbe5cc2"));
        host.store("15550001", "secret", "1234");
        host.launch();
        assertTrue(host.await(() -> "Registered".equals(host.dialpadStatus()), 9000));
    }

    @After
    public void tearDown() {
        host.stop();
        ShadowAudioTrack.removeAudioDataListener(listener);
        sw.stop();
        peer.close();
    }

    Switch.Msg msg(String method, String to, String callId) {
        Switch.Msg m = new Switch.Msg();
        m.first = method + " " + to + " SIP/2.0";
        return m.set("From", "15550002").set("To", to).set("Call-ID", callId).set("CSeq", "1 " + method);
    }

    void send(Switch.Msg m) throws Exception {
        peer.send(new DatagramPacket(m.bytes(), m.bytes().length, LOOP, sw.port));
    }

    Switch.Msg receive(String start) throws Exception {
        DatagramPacket p = new DatagramPacket(new byte[4000], 4000);
        peer.receive(p);
        Switch.Msg m = Switch.Msg.parse(Arrays.copyOf(p.getData(), p.getLength()));
        return m != null && m.first.startsWith(start) ? m : receive(start);
    }

    boolean shows(String status) {
        CallFrameGUIActivity s = host.activity(CallFrameGUIActivity.class);
        return s != null && status.equals(((TextView) s.findViewById(R.id.call_status)).getText().toString());
    }

    void dial(String number) {
        ITelMobileDialerGUI dialpad = host.activity(ITelMobileDialerGUI.class);
        ((EditText) dialpad.findViewById(R.id.number)).setText(number);
        dialpad.onClick(dialpad.findViewById(R.id.call));
        host.pump();
    }

    @Test
    public void aCallFromTheDialpadRingsIsAnsweredCarriesVoiceBothWaysAndHangsUp() throws Exception {
        start();
        talk(0);
    }

    @Test
    public void voiceOverTheTcpSocialBypassBehindRtpHeaders() throws Exception {
        start("TRANSPORT=tcp", "SOCIAL_BYPASS=1", "RTP_HEADER_LENGTH=20");
        talk(20);
    }

    // h: the RTP header length
    void talk(int h) throws Exception {
        ShadowAudioTrack.addAudioDataListener(listener);
        dial("15550002");
        Switch.Msg invite = receive("INVITE");
        send(invite.reply(180, "Ringing"));
        assertTrue(host.await(() -> shows("Ringing…"), 5000));
        send(invite.reply(200, "OK").set("SSRC", "7"));
        receive("ACK");
        assertTrue(host.await(() -> shows("Connected"), 5000));
        byte[] rtp = new byte[h + 172];
        rtp[h] = (byte) 0x80;
        rtp[h + 11] = 7;
        Arrays.fill(rtp, h + 12, h + 172, (byte) 0x80);
        DatagramPacket ours = new DatagramPacket(rtp, h + 172, LOOP, Integer.parseInt(invite.get("Media")));
        DatagramPacket theirs = new DatagramPacket(new byte[400], 400);
        for (long end = System.currentTimeMillis() + 5000; !heard && System.currentTimeMillis() < end; Thread.sleep(20)) {
            peer.send(ours);
        }
        peer.receive(theirs);
        assertTrue(heard);
        assertEquals(h + 172, theirs.getLength());
        send(msg("BYE", "15550001", invite.get("Call-ID")));
        receive("SIP/2.0 200");
        assertTrue(host.await(() -> host.activity(CallFrameGUIActivity.class).isFinishing(), 3000));
        assertEquals(CallState.READY, SIPProvider.callState);
    }

    @Test
    public void unknownNumbersUnansweredInvitationsAndTheCodec() throws Exception {
        assertEquals(0, G711.encode(-32768));
        for (int code = 0; code < 256; code++) {
            assertEquals(code == 0x7F ? -1 : (byte) code, G711.encode(G711.decode((byte) code)));
        }
        start();
        dial("15559999");
        assertTrue(host.await(() -> "User Not Found".equals(host.dialpadStatus()) && host.activity(CallFrameGUIActivity.class).isFinishing(), 5000));
        dial("15550002");
        String callId = receive("INVITE").get("Call-ID");
        for (int i = 1; i < 6; i++) {
            assertEquals(callId, receive("INVITE").get("Call-ID"));
        }
        assertTrue(host.await(() -> "No response".equals(host.dialpadStatus()), 3000));
    }
}
