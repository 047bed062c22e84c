package com.elvalio.itelmobiledialer.topup;

public final class TopUpClient {

    private TopUpClient() {
    }

    public static void send(String username, String password, String host, int port) {
    }
}
