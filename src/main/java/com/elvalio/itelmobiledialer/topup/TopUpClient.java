package com.elvalio.itelmobiledialer.topup;

import com.elvalio.itelmobiledialer.tls.TlsClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

// over TLS, "TOPUP <user> <password>" is answered "OK <new balance>" or "ERR <reason>"
public final class TopUpClient {

    private TopUpClient() {
    }

    public static String send(String username, String password, String host, int port) {
        try (Socket socket = TlsClient.newSocket()) {
            socket.connect(new InetSocketAddress(host, port), 10000);
            socket.setSoTimeout(10000);
            socket.getOutputStream().write(("TOPUP " + username + " " + password + "\n").getBytes("UTF-8"));
            String reply = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
            return reply != null && reply.startsWith("OK ") ? reply.substring(3) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
