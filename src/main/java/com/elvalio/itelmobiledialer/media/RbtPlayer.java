package com.elvalio.itelmobiledialer.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

// the ring back tone while the call rings: 425 Hz, 1 s on, 4 s off
public final class RbtPlayer {
    private static RbtPlayer instance;
    private final SIPProvider sipProvider;
    private AudioTrack track;
    private final byte[] chunk = new byte[320];
    private long sample;
    private long due;

    private RbtPlayer(SIPProvider sipProvider) {
        this.sipProvider = sipProvider;
    }

    public static synchronized RbtPlayer create(SIPProvider sipProvider) {
        if (instance == null || instance.sipProvider != sipProvider) {
            instance = new RbtPlayer(sipProvider);
        }
        return instance;
    }

    static AudioTrack newTrack() {
        AudioTrack track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, 3200, AudioTrack.MODE_STREAM);
        track.play();
        return track;
    }

    // the next 20 ms of the tone, at most 100 ms ahead of the clock
    public final synchronized void play() {
        long now = System.currentTimeMillis();
        if (track == null) {
            track = newTrack();
        }
        if (now > due + 1000) {
            sample = 0;
        }
        for (int i = 0; i < 160; i++, sample++) {
            int value = sample % 40000 < 8000 ? (int) (8000 * Math.sin(2 * Math.PI * 425 * sample / 8000)) : 0;
            chunk[2 * i] = (byte) value;
            chunk[2 * i + 1] = (byte) (value >> 8);
        }
        track.write(chunk, 0, 320);
        due = Math.max(due, now) + 20;
        try {
            Thread.sleep(Math.max(0, due - now - 100));
        } catch (InterruptedException e) {
            // the receiver stops
        }
    }
}
