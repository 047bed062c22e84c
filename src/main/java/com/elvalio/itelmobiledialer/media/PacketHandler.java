package com.elvalio.itelmobiledialer.media;

import android.media.AudioTrack;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.net.DatagramPacket;

// plays the received packets: the configured RTP header length of header bytes, then RTP with G.711 u-law
public final class PacketHandler {
    private AudioTrack track;
    private final byte[] pcm = new byte[3200];

    public final synchronized void handlePacket(DatagramPacket packet) {
        byte[] data = packet.getData();
        int rtp = packet.getOffset() + SIPProvider.getConfig().getRtpHeaderLength();
        int payload = rtp + 12 + (data[rtp] & 0x0F) * 4;
        int count = Math.min(packet.getOffset() + packet.getLength() - payload, 1600);
        if ((data[rtp] & 0xC0) != 0x80 || (data[rtp + 1] & 0x7F) != 0 || count <= 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            int sample = G711.decode(data[payload + i]);
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        if (track == null) {
            track = RbtPlayer.newTrack();
        }
        track.write(pcm, 0, 2 * count);
    }

    public final synchronized void stop() {
        if (track != null) {
            track.release();
            track = null;
        }
    }
}
