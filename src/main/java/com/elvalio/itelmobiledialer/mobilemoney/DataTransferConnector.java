package com.elvalio.itelmobiledialer.mobilemoney;

import com.elvalio.itelmobiledialer.tls.TlsClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The TLS connection to the mobile money server, and the messages exchanged over it (see stubs/standin/MoneyServer.java).
 */
final class DataTransferConnector {
    private final Socket socket = TlsClient.newSocket();
    private final BufferedReader in;
    private final Writer out;

    DataTransferConnector(String address) throws IOException {
        int colon = address.lastIndexOf(':');
        socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), 5000);
        socket.setSoTimeout(10000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
    }

    String readLine() {
        try {
            return in.readLine();
        } catch (IOException e) {
            return null;
        }
    }

    void keepOpen() throws IOException {
        socket.setSoTimeout(0);
    }

    boolean isOpen() {
        return !socket.isClosed();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    synchronized void send(String... fields) {
        StringBuilder line = new StringBuilder();
        for (String field : fields) {
            line.append(line.length() > 0 ? "\t" : "").append(field.replaceAll("[\t\r\n]", " "));
        }
        try {
            out.write(line.append('\n').toString());
            out.flush();
        } catch (IOException e) {
            close();
        }
    }

    // A transfer as the user filled it in, shown on the confirmation page.
    static final class TransferRequest {
        String transactionType = "";
        String accountType = "";
        String transactionNumber = "";
        String amount = "";
        String notificationNumber = "";
        String countryCode = "";
    }

    // The server's answer to an amount request: its result code and the costs to confirm.
    static final class AmountResponse {
        String code = "";
        String message = "";
        String totalCost = "";
        String smsCost = "";

        void clear() {
            this.code = "";
            this.message = "";
            this.totalCost = "";
            this.smsCost = "";
        }
    }

    // The number and amount of the transfer being submitted; the number is "" for a status check.
    static final class TransferDetails {
        String number = "";
        String amount = "";

        void clear() {
            this.number = "";
            this.amount = "";
        }
    }

    // The server's answer to a transfer or a status request.
    static final class TransferResult {
        String transactionId = "";
        String status = "";
        String message = "";
    }

    // The currency the amounts are given in.
    static final class Currency {
        String code = "";
    }

    static void sendCountryRequest(DataTransferConnector connector, String[] countries, String username, String password) {
        connector.send("COUNTRIES", username, password, String.join(",", countries));
    }

    static void sendPendingRequest(DataTransferConnector connector, String username, String password) {
        connector.send("PENDING", username, password);
    }

    static void sendAmountRequest(DataTransferConnector connector, String username, String password, String serviceId,
            String country, String amount, String number, String extraInfo) {
        connector.send("AMOUNT", username, password, serviceId, country, amount, number, extraInfo);
    }

    static void sendTransferRequest(DataTransferConnector connector, String username, String password) {
        connector.send("TRANSFER", username, password);
    }

    static void sendStatusRequest(DataTransferConnector connector, String username, String password) {
        connector.send("STATUS", username, password);
    }
}
