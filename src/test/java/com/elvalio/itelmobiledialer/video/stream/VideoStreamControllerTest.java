package com.elvalio.itelmobiledialer.video.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoStreamControllerTest {
    final List<byte[]> played = new ArrayList<>();

    byte[] rebuild(VideoStreamController c, List<byte[]> payloads) {
        for (byte[] p : payloads) {
            c.depacketize(p, 0, p.length);
        }
        c.deliver();
        return played.get(played.size() - 1);
    }

    @Test
    public void h264FuAH263PlusPBitAndRfc2190SplitBytes() throws Exception {
        SIPProvider.videoSocket = new DatagramSocket();
        VideoPlayer player = new VideoPlayer(264, null) {
            public void playFrame(byte[] frame) {
                played.add(frame);
            }

            public void stopPlayback() {
            }
        };
        byte[] au = new byte[3004], picture = new byte[2500];
        Arrays.fill(au, (byte) 7);
        Arrays.fill(picture, (byte) 9);
        System.arraycopy(new byte[] {0, 0, 0, 1, 0x65}, 0, au, 0, 5);
        System.arraycopy(new byte[] {0, 0, (byte) 0x80}, 0, picture, 0, 3);
        List<byte[]> p = new ArrayList<>(), q = new ArrayList<>();
        H264StreamController.packetize(au, p);
        H263PlusStreamController.packetize(picture, q);
        // FU-A start, middle, end; the picture start code as P
        assertArrayEquals(new byte[] {0x7C, (byte) 0x85, 5, 0x45, 4, 0, 0},
                new byte[] {p.get(0)[0], p.get(0)[1], p.get(1)[1], p.get(2)[1], q.get(0)[0], q.get(1)[0], q.get(2)[0]});
        assertArrayEquals(au, rebuild(new H264StreamController(player), p));
        assertArrayEquals(picture, rebuild(new H263PlusStreamController(player), q));
        // mode A ending 5 bits early, then mode B starting at bit 3
        assertArrayEquals(new byte[] {0, (byte) 0xFF, 0x42}, rebuild(new H263StreamController(player), Arrays.asList(
                new byte[] {5, 0, 0, 0, 0, (byte) 0xE0}, new byte[] {(byte) 0x98, 0, 0, 0, 0, 0, 0, 0, 0x1F, 0x42})));
        assertEquals(3, played.size());
        SIPProvider.videoSocket.close();
    }
}
