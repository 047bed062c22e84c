package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Balance and top-up of the switch stand-in. BALANCE (From, Op-Code, Call-ID, Authorization as for REGISTER), over any
 * switch transport, is answered "200 OK" with the balance as body ("10.00"), else 403. Top-up: TLS on 127.0.0.1:TOPUP_PORT
 * (0 picks a free port, which provisioning then sends): the line "TOPUP <username> <password>" credits topup_amount
 * (default 5) and is answered "OK <new balance>", else "ERR <reason>".
 */
final class Balance {
    static void install(Switch sw) throws IOException {
        sw.handle("BALANCE", (s, request, from) -> {
            Switch.Account account = s.accounts.get(request.get("Op-Code") + " " + request.get("From"));
            boolean ok = account != null && Switch.md5(account.username + ":" + request.get("Call-ID") + ":" + account.password).equals(request.get("Authorization"));
            Switch.Msg answer = request.reply(ok ? 200 : 403, ok ? "OK" : "Forbidden");
            answer.body = ok ? amount(account.balance) : "";
            from.send(answer);
        });
        ServerSocket server = Switch.tls().getServerSocketFactory().createServerSocket(sw.option("TOPUP_PORT"), 50, Switch.LOOPBACK);
        sw.open.add(server);
        sw.options.put("TOPUP_PORT", String.valueOf(server.getLocalPort()));
        Switch.thread(() -> {
            while (true) {
                Socket socket = server.accept();
                sw.open.add(socket);
                Switch.thread(() -> topUp(sw, socket));
            }
        });
    }

    private static void topUp(Switch sw, Socket socket) throws IOException {
        try (Socket s = socket) {
            String[] words = (new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine() + "").split(" ");
            String reply = "ERR bad request";
            for (Switch.Account account : sw.accounts.values()) {
                if (words.length == 3 && words[0].equals("TOPUP") && account.username.equals(words[1])) {
                    synchronized (account) {
                        account.balance += account.password.equals(words[2]) ? Double.parseDouble(sw.options.getOrDefault("topup_amount", "5")) : 0;
                    }
                    reply = account.password.equals(words[2]) ? "OK " + amount(account.balance) : "ERR wrong password";
                }
            }
            s.getOutputStream().write((reply + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    static String amount(double balance) {
        return String.format(Locale.ROOT, "%.2f", balance);
    }
}
