package com.elvalio.itelmobiledialer.signalling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.elvalio.itelmobiledialer.AppHost;
import com.elvalio.itelmobiledialer.service.DialerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.util.Arrays;

import standin.Switch;

@RunWith(RobolectricTestRunner.class)
public class SIPProviderTest {
    private final AppHost host = new AppHost();
    private Switch sw;

    @After
    public void tearDown() throws Exception {
        Field field = DialerService.class.getDeclaredField("sipProvider");
        field.setAccessible(true);
        ((SIPProvider) field.get(host.service.get())).shutdown();
        host.stop();
        host.service = null;
        sw.stop();
        SIPProvider.config = new StunInfo();
    }

    // starts the service against a new stand-in; a silent port stands for dead provisioning servers (and tunnels and page)
    private void start(String opCode, String silentServer, String silentTunnel, String... options) throws Exception {
        sw = host.standin(options);
        host.store("15550001", "secret", opCode);
        host.app.getSharedPreferences("MobileDialer", 0).edit().putString("provisioning_servers", silentServer == null
                ? "127.0.0.1:" + sw.provisioningPort : silentServer).putString("tunnel_port", silentTunnel == null
                ? "" + sw.tunnelPort : silentTunnel).commit();
        if (silentTunnel != null) {
            host.app.getSharedPreferences("MobileDialer", 0).edit().putString("provisioning_page", "http://127.0.0.1:" + silentTunnel).commit();
        }
        host.service = Robolectric.buildService(DialerService.class).create();
    }

    private boolean registered() throws InterruptedException {
        return host.await(() -> SIPProvider.registered && sw.bindings.containsKey("15550001"), 30000);
    }

    @Test
    public void provisionsAndRegistersOverEachTransportWithHeaderAndXor() throws Exception {
        start("1234", null, null, "SIGNUP_NUMBERS=+15550101,+15550102", "SOCIAL_ADDRESSES=127.0.0.1:7000", "TOPUP_PORT=9");
        assertTrue(registered());
        StunInfo config = SIPProvider.getConfig();
        assertEquals(sw.port, config.SWITCH_PORT);
        assertTrue(config.VOIP && !config.CALLTHROUGH && config.DID_HAS_HASH_AFTER_PIN && !config.useTCPforSignaling);
        assertEquals(Arrays.asList("+15550101", "+15550102"), config.signupNumbers);
        assertEquals(9, config.mobileTopUpServerPort);
        assertEquals(7000, ((java.net.InetSocketAddress) SIPProvider.socialBypassAddresses.get(0)).getPort());
        // a balance answer from neither the switch nor a provisioning server is not heard
        Switch.Msg balance = new Switch.Msg();
        balance.first = "SIP/2.0 200 OK";
        balance.set("CSeq", "1 BALANCE").body = "99.00";
        try (DatagramSocket stranger = new DatagramSocket()) {
            stranger.send(new DatagramPacket(balance.bytes(), balance.bytes().length, sw.bindings.get("15550001").address()));
        }
        host.await(() -> false, 500);
        assertNotEquals("99.00", DialerService.serviceState.balance);
        String[][] cases = {{"HEADER_LENGTH=12", "XOR_ENCODING=1", "BYTE_SAVER=2"}, {"TRANSPORT=tcp", "HEADER_LENGTH=20"},
                {"TRANSPORT=tcp", "XOR_ENCODING=1", "BYTE_SAVER=2"}, {"TRANSPORT=tls", "HEADER_LENGTH=200", "RTP_HEADER_LENGTH=200", "XOR_ENCODING=1"}};
        for (String[] options : cases) {
            tearDown();
            start("1234", null, null, options);
            assertTrue(String.join(" ", options), registered());
        }
    }

    @Test
    public void anUnknownOperatorCodeIsInvalidCode() throws Exception {
        start("999", null, null);
        assertTrue(host.await(() -> "Invalid operator code".equals(DialerService.serviceState.displayStatus), 10000));
        assertTrue(SIPProvider.getConfig().isSwitchIpInvalid());
    }

    @Test
    public void withoutUdpAnswersProvisioningGoesThroughTheTunnelsThenTheDnsWhenThePageFails() throws Exception {
        try (DatagramSocket silent = new DatagramSocket()) {
            start("1234", "127.0.0.1:" + silent.getLocalPort(), null);
            assertTrue(registered());
            tearDown();
            // the servers an earlier page gave stay when the page fails
            Files.write(host.app.getFileStreamPath("FB_PROV_IP.txt").toPath(), "127.0.0.1:9".getBytes());
            start("1234", "127.0.0.1:" + silent.getLocalPort(), "" + silent.getLocalPort());
            assertTrue(registered());
            assertEquals("127.0.0.1:9", new String(Files.readAllBytes(host.app.getFileStreamPath("FB_PROV_IP.txt").toPath())));
        }
    }
}
