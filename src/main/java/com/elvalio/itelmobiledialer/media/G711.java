package com.elvalio.itelmobiledialer.media;

// G.711 u-law (RTP payload type 0)
public final class G711 {

    public static byte encode(int sample) {
        int sign = (sample >> 8) & 0x80;
        sample = Math.min(sign != 0 ? -sample : sample, 32635) + 0x84;
        int exponent = 7;
        for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        return (byte) ~(sign | (exponent << 4) | ((sample >> (exponent + 3)) & 0x0F));
    }

    public static int decode(byte ulaw) {
        int u = ~ulaw & 0xFF;
        int t = (((u & 0x0F) << 3) + 0x84) << ((u & 0x70) >> 4);
        return (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
    }
}
