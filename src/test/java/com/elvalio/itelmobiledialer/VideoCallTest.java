package com.elvalio.itelmobiledialer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.video.OutgoingVideoCallerAcitivity;
import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

import standin.Switch;

// the app video-calls CallTest's second party through the stand-in, on the host's camera and codecs
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    final CallTest b = new CallTest();
    final LinkedBlockingQueue<byte[]> decoded = new LinkedBlockingQueue<>();
    VideoCallFrameActivity frame;

    @After
    public void tearDown() {
        b.tearDown();
    }

    // A video-calls B with this codec set, B answers, and the call screen's surfaces are created
    Switch.Msg call(int codec) throws Exception {
        AppHost.videoHardware(decoded::add);
        b.host.app.getSharedPreferences("MobileDialer", 0).edit().putInt("video_codec", codec).commit();
        b.start();
        ITelMobileDialerGUI dialpad = b.host.activity(ITelMobileDialerGUI.class);
        ((EditText) dialpad.findViewById(R.id.number)).setText("15550002");
        dialpad.onClick(dialpad.findViewById(R.id.video_call));
        b.host.pump();
        assertTrue(b.host.activity(OutgoingVideoCallerAcitivity.class) != null);
        Switch.Msg invite = b.receive("INVITE");
        assertEquals("" + codec, invite.get("Video-Codec"));
        b.send(invite.reply(200, "OK").set("SSRC", "7").set("Video-SSRC", "8"));
        assertTrue(b.host.await(() -> b.host.activity(VideoCallFrameActivity.class) != null, 5000));
        AppHost.videoSurfaces(frame = b.host.activity(VideoCallFrameActivity.class), true);
        return invite;
    }

    @Test
    public void cameraFramesGoOutAsH264RtpAndTheOtherSidesFramesAreDecoded() throws Exception {
        Switch.Msg invite = call(264);
        DatagramSocket video = new DatagramSocket();
        video.setSoTimeout(100);
        byte[] rtp = {(byte) 0x80, (byte) 0xE1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 0x65, 1};
        DatagramPacket got = new DatagramPacket(new byte[1500], 1500);
        // B's packets show the relay where B is; A's camera frames go to B, B's frames to A's player
        for (int i = 0; i < 50 && (decoded.isEmpty() || got.getLength() == 1500); i++) {
            rtp[3] = rtp[7] = (byte) i;
            video.send(new DatagramPacket(rtp, 14, CallTest.LOOP, Integer.parseInt(invite.get("Media"))));
            AppHost.cameraFrame();
            b.host.await(() -> false, 50);
            try {
                if (got.getLength() == 1500) {
                    video.receive(got);
                }
            } catch (java.net.SocketTimeoutException e) {
                // not relayed yet
            }
        }
        byte[] d = got.getData();
        assertArrayEquals(new byte[] {0x7C, (byte) 0x85}, new byte[] {d[12], d[13]}); // FU-A start of the IDR
        assertEquals(Integer.parseInt(invite.get("Video-SSRC")), ByteBuffer.wrap(d, 8, 4).getInt());
        assertArrayEquals(new byte[] {0, 0, 0, 1, 0x65}, java.util.Arrays.copyOf(decoded.peek(), 5));
        // on hold no video goes out (after what the encoder held already), after Hold again it flows again
        frame.onClick(frame.findViewById(R.id.hold_button));
        packets(video, 3);
        assertEquals(0, packets(video, 10));
        frame.onClick(frame.findViewById(R.id.hold_button));
        assertTrue(packets(video, 10) > 0);
        frame.onClick(frame.findViewById(R.id.endcall_button));
        b.host.pump();
        assertTrue(frame.isFinishing());
        AppHost.videoSurfaces(frame, false);
        video.close();
    }

    @Test
    public void aPlainH263CallHasItsEncoder() throws Exception {
        call(263);
        assertFalse(frame.isFinishing());
        frame.onClick(frame.findViewById(R.id.endcall_button));
        b.host.pump();
        AppHost.videoSurfaces(frame, false);
    }

    // the packets that reach B while the camera gives these frames
    int packets(DatagramSocket video, int frames) throws Exception {
        int n = 0;
        for (int i = 0; i < frames; i++) {
            AppHost.cameraFrame();
            b.host.await(() -> false, 50);
            try {
                for (; ; n++) {
                    video.receive(new DatagramPacket(new byte[1500], 1500));
                }
            } catch (java.net.SocketTimeoutException e) {
                // none more
            }
        }
        return n;
    }
}
