package com.elvalio.itelmobiledialer.media;

import java.net.DatagramPacket;

/**
 * Handles the media packets the receiver threads read
 */
public final class PacketHandler {

    public final void handlePacket(DatagramPacket packet) {
    }
}
