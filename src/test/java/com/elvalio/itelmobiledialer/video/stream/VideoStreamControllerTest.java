package com.elvalio.itelmobiledialer.video.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoStreamControllerTest {
    final LinkedBlockingQueue<byte[]> played = new LinkedBlockingQueue<byte[]>();
    final VideoPlayer player = new VideoPlayer(264, null) {
        public void playFrame(byte[] frame) {
            played.add(frame);
        }

        public void stopPlayback() {
        }
    };

    @Before
    public void setUp() throws Exception {
        SIPProvider.datagramSocket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    }

    @After
    public void tearDown() {
        SIPProvider.datagramSocket.close();
    }

    static byte[] join(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object p : parts)
            out.write((byte[]) p, 0, ((byte[]) p).length);
        return out.toByteArray();
    }

    static byte[] data(int length, int... head) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++)
            b[i] = (byte) (i < head.length ? head[i] : i * 7 + 3);
        return b;
    }

    byte[] rebuild(VideoStreamController c, byte[]... payloads) throws Exception {
        for (byte[] p : payloads)
            c.depacketize(p, 0, p.length);
        c.deliver();
        return played.poll(1, TimeUnit.SECONDS);
    }

    @Test
    public void h264NalUnitsGoAsSingleAndFuAPacketsAndComeBackInAnnexB() throws Exception {
        byte[] sps = data(12, 0x67), idr = data(3000, 0x65), start = { 0, 0, 0, 1 };
        List<byte[]> p = new ArrayList<byte[]>();
        H264StreamController.packetize(join(start, sps, new byte[] { 0, 0, 1 }, idr), p);
        assertEquals(4, p.size());
        assertArrayEquals(sps, p.get(0));
        assertArrayEquals(new byte[] { 0x7c, (byte) 0x85, 0x05, 0x45 },
                new byte[] { p.get(1)[0], p.get(1)[1], p.get(2)[1], p.get(3)[1] }); // FU-A with NRI; start, -, end
        H264StreamController c = new H264StreamController(player);
        assertArrayEquals(join(start, sps, start, idr), rebuild(c, p.toArray(new byte[0][])));
        byte[] stapA = join(new byte[] { 0x78, 0, 12 }, sps, new byte[] { 0, 2, 0x68, 1 });
        assertArrayEquals(join(start, sps, start, new byte[] { 0x68, 1 }), rebuild(c, stapA));
    }

    @Test
    public void h263PictureStartCodesTravelAsThePBitAndRfc2190ModesMergeSplitBytes() throws Exception {
        byte[] picture = data(2500, 0, 0, 0x80);
        List<byte[]> p = new ArrayList<byte[]>();
        H263PlusStreamController.packetize(picture, p);
        assertEquals(Arrays.asList(4, 0, 0), Arrays.asList((int) p.get(0)[0], (int) p.get(1)[0], (int) p.get(2)[0]));
        H263PlusStreamController plus = new H263PlusStreamController(player);
        assertArrayEquals(picture, rebuild(plus, p.toArray(new byte[0][])));
        // with the VRC byte and one byte of extra picture header
        assertArrayEquals(new byte[] { 0, 0, (byte) 0x80, 5 }, rebuild(plus, new byte[] { 6, 8, 9, 9, (byte) 0x80, 5 }));
        // mode A ending 5 bits early, then mode B starting at bit 3
        assertArrayEquals(new byte[] { 0, 0, (byte) 0x80, (byte) 0xff, 0x42 }, rebuild(new H263StreamController(player),
                new byte[] { 5, 0, 0, 0, 0, 0, (byte) 0x80, (byte) 0xe0 }, join(new byte[] { (byte) 0x98 }, new byte[7], new byte[] { 0x1f, 0x42 })));
    }

    static byte[] rtp(int first, int seq, int ts, int marker, int... payload) {
        byte[] p = data(12 + payload.length, first, marker | 97, 0, seq, 0, 0, 0, ts);
        for (int i = 0; i < payload.length; i++)
            p[12 + i] = (byte) payload[i];
        return p;
    }

    @Test
    public void aFrameMissingAPacketIsDroppedAndCsrcExtensionAndPaddingAreSkipped() throws Exception {
        VideoStreamController c = new H264StreamController(player);
        c.start();
        DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        for (byte[] p : new byte[][] { rtp(0x80, 1, 10, 0, 0x7c, 0x85, 1), rtp(0x80, 3, 10, 0x80, 0x7c, 0x45, 3),
                rtp(0xb1, 4, 20, 0x80, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0x41, 7, 0, 2) })
            peer.send(new DatagramPacket(p, p.length, SIPProvider.datagramSocket.getLocalSocketAddress()));
        assertArrayEquals(new byte[] { 0, 0, 0, 1, 0x41, 7 }, played.poll(2, TimeUnit.SECONDS));
        assertEquals(0, played.size());
        c.shutdown();
        peer.close();
    }
}
