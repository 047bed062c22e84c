package com.elvalio.itelmobiledialer.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.RandomBytes;

import java.net.DatagramPacket;
import java.nio.ByteBuffer;
import java.util.Arrays;

// sends the microphone as RTP with G.711 u-law, 20 ms a packet, behind the RTP header bytes; shows the call's duration
public final class VoiceSender extends Thread {
    private final SIPProvider sipProvider;
    private final int ssrc;
    public volatile boolean muted = false;
    private volatile boolean running = true;

    public VoiceSender(SIPProvider sipProvider, int ssrc) {
        this.sipProvider = sipProvider;
        this.ssrc = ssrc;
    }

    @Override
    public final void run() {
        int headerLength = SIPProvider.getConfig().getRtpHeaderLength();
        short[] samples = new short[160];
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 3200);
        recorder.startRecording();
        long start = System.currentTimeMillis();
        try {
            for (int seq = 0; running; seq++) {
                int read = Math.max(recorder.read(samples, 0, 160), 0);
                Arrays.fill(samples, muted ? 0 : read, 160, (short) 0);
                byte[] data = newRtpPacket(0, seq, seq * 160, ssrc, 160);
                for (int i = 0; i < 160; i++) {
                    data[headerLength + 12 + i] = G711.encode(samples[i]);
                }
                sipProvider.sendMedia(new DatagramPacket(data, data.length));
                if (seq % 50 == 49) {
                    int seconds = (seq + 1) / 50;
                    ((DialerService) sipProvider.getContext()).showDisplayDuration(String.format("%02d:%02d", seconds / 60, seconds % 60));
                }
                Thread.sleep(Math.max(0, start + (seq + 1) * 20L - System.currentTimeMillis()));
            }
        } catch (InterruptedException e) {
            // shutdown
        }
        recorder.release();
    }

    // the RTP header bytes (the long or short header, then random bytes), an RTP header, room for the payload
    public static byte[] newRtpPacket(int payloadType, int seq, int timestamp, int ssrc, int payloadLength) {
        int headerLength = SIPProvider.getConfig().getRtpHeaderLength();
        byte[] header = headerLength >= 183 ? SIPProvider.getLongRtpHeader() : SIPProvider.getShortRtpHeader();
        byte[] data = new byte[headerLength + 12 + payloadLength];
        for (int i = 0; i < headerLength; i++) {
            data[i] = i < header.length ? header[i] : RandomBytes.nextByte();
        }
        ByteBuffer.wrap(data, headerLength, 12).put((byte) 0x80).put((byte) payloadType).putShort((short) seq).putInt(timestamp).putInt(ssrc);
        return data;
    }

    public final void shutdown() {
        running = false;
        interrupt();
    }
}
