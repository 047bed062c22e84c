package com.elvalio.itelmobiledialer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.MediaFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.customview.CameraController;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.video.OutgoingVideoCallerAcitivity;
import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

import standin.Switch;

// the app video-calls a second party (CallTest's client) through the stand-in; the host's camera and codecs
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    final CallTest b = new CallTest();
    final LinkedBlockingQueue<byte[]> decoded = new LinkedBlockingQueue<>();

    @After
    public void tearDown() {
        b.tearDown();
    }

    static void surface(VideoCallFrameActivity a, int id, boolean create) {
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(id)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            if (create) c.surfaceCreated(holder); else c.surfaceDestroyed(holder);
        }
    }

    @Test
    public void aVideoCallSendsCameraFramesAsH264RtpAndPlaysTheOtherSidesFrames() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 320, 240)).setColorFormats(new int[] {21}).build()).build());
        // the encoder gives a frame as one IDR NAL unit of 2000 bytes; the decoder keeps what it gets
        ShadowMediaCodec.addEncoder("avc.encoder", new ShadowMediaCodec.CodecConfig(120000, 4000, (in, out) ->
                out.put(new byte[] {0, 0, 1, 0x65}).put(in.limit(in.position() + 2000))));
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(9000, 9000, (in, out) -> {
            byte[] d = new byte[in.remaining()];
            decoded.add(d);
            in.get(d);
        }));
        b.start();
        ITelMobileDialerGUI dialpad = b.host.activity(ITelMobileDialerGUI.class);
        ((EditText) dialpad.findViewById(R.id.number)).setText("15550002");
        dialpad.onClick(dialpad.findViewById(R.id.video_call));
        b.host.pump();
        assertTrue(b.host.activity(OutgoingVideoCallerAcitivity.class) != null);
        Switch.Msg invite = b.receive("INVITE");
        assertEquals("264", invite.get("Video-Codec"));
        b.send(invite.reply(200, "OK").set("SSRC", "7").set("Video-SSRC", "8"));
        assertTrue(b.host.await(() -> b.host.activity(VideoCallFrameActivity.class) != null, 5000));
        VideoCallFrameActivity frame = b.host.activity(VideoCallFrameActivity.class);
        surface(frame, R.id.cameraPreview, true);
        surface(frame, R.id.videoPlayer, true);
        Camera camera = ReflectionHelpers.getStaticField(CameraController.class, "camera");
        DatagramSocket video = new DatagramSocket(0, CallTest.LOOP);
        video.setSoTimeout(100);
        byte[] rtp = {(byte) 0x80, (byte) 0xE1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 0x65, 1}, got = new byte[1500];
        DatagramPacket in = new DatagramPacket(got, 1500);
        for (int i = 0; i < 50 && (decoded.isEmpty() || in.getLength() == 1500); i++) {
            rtp[3] = rtp[7] = (byte) i;
            video.send(new DatagramPacket(rtp, 14, CallTest.LOOP, Integer.parseInt(invite.get("Media"))));
            shadowOf(camera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
            b.host.await(() -> false, 50);
            try {
                if (in.getLength() == 1500) video.receive(in);
            } catch (java.net.SocketTimeoutException e) {
                // nothing relayed yet
            }
        }
        assertArrayEquals(new byte[] {0x7C, (byte) 0x85}, new byte[] {got[12], got[13]}); // FU-A start of the IDR
        assertEquals(invite.get("Video-SSRC"), "" + ByteBuffer.wrap(got, 8, 4).getInt());
        assertArrayEquals(new byte[] {0, 0, 0, 1, 0x65}, java.util.Arrays.copyOf(decoded.peek(), 5));
        frame.onClick(frame.findViewById(R.id.endcall_button));
        b.host.pump();
        b.receive("BYE");
        assertTrue(frame.isFinishing());
        surface(frame, R.id.cameraPreview, false);
        video.close();
    }
}
