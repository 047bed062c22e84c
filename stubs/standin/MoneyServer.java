package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the mobile money server; accounts (and balances) from the switch stand-in's accounts.txt.
 * Loopback TLS (the switch stand-in's key), one line per request and per answer, fields split by tabs, amounts in USD as 12.50:
 *   LOGIN user pass            -> LOGIN USD KE:Kenya,... 5,10,...  (countries, amounts offered); wrong account: ERROR, closed
 *   COUNTRIES user pass KE,UG  -> COUNTRIES USD <those served> <amounts>
 *   AMOUNT user pass service country amount number notify -> AMOUNT code message total smsCost
 *      code 0 priced, -2 low balance, -4 agent (country float) low balance, -5 no rate for the amount,
 *      -8 amount too low, -9 too high, -10 invalid amount, -1 other (message says why)
 *   TRANSFER user pass         -> TRANSFER id status message: makes the transfer priced last on this connection;
 *      status 1 done, 0 failed (bad number, no debit), 2 pending: bank account ones (service 2) until asked
 *   STATUS user pass           -> TRANSFER id status message of the account's last transfer (pending stays pending)
 *   PENDING user pass          -> PENDING id:status,... the account's pending transfers, settled now
 * Start: java -cp <test classes> standin.MoneyServer [port 7090] [accounts stubs/standin/accounts.txt]
 */
public final class MoneyServer implements Runnable {
    // code:name:lowest:highest:agent float:fee by amount
    private static final String[] COUNTRIES = {
        "KE:Kenya:5:200:1000:5=0.25,10=0.50,20=0.80,50=1.50,100=2.50,200=4.00",
        "UG:Uganda:5:100:40:5=0.30,10=0.50,20=0.80,50=1.50",
        "TZ:Tanzania:10:50:2000:10=0.60,20=0.90,50=1.80"};
    private final ServerSocket server = Switch.tls().getServerSocketFactory().createServerSocket();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Long> balances = new HashMap<>();
    private final Map<String, Long> floats = new HashMap<>();
    private final Map<String, List<String[]>> transfers = new HashMap<>(); // id, status, message
    private int nextId = 1001;

    public MoneyServer(int port, File accounts) throws IOException {
        for (String line : Files.readAllLines(accounts.toPath())) {
            String[] f = line.trim().split("\\s+");
            if (f.length > 3 && !f[0].startsWith("#")) {
                passwords.put(f[1], f[2]);
                balances.put(f[1], cents(f[3]));
            }
        }
        for (String c : COUNTRIES) {
            floats.put(c.split(":")[0], cents(c.split(":")[4]));
        }
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    public static void main(String[] args) throws IOException {
        new MoneyServer(args.length > 0 ? Integer.parseInt(args[0]) : 7090,
                new File(args.length > 1 ? args[1] : "stubs/standin/accounts.txt")).run();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void start() {
        new Thread(this).start();
    }

    public void close() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                new Thread(() -> serve(client)).start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket client) {
        String[] quote = null; // user, country, service, amount, total, number
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            for (String line; !server.isClosed() && (line = in.readLine()) != null; out.flush()) {
                String[] f = (line + "\t\t\t\t\t\t\t").split("\t", -1);
                synchronized (this) {
                    List<String[]> done = transfers.computeIfAbsent(f[1], k -> new ArrayList<>());
                    if (!f[2].equals(passwords.get(f[1]))) {
                        out.write(f[0].equals("AMOUNT") ? "AMOUNT\t-1\tWrong username or password\t\t\n"
                                : f[0].equals("LOGIN") ? "ERROR\tWrong username or password\n" : "TRANSFER\t\t0\tWrong password\n");
                        if (f[0].equals("LOGIN")) {
                            return;
                        }
                    } else if (f[0].equals("LOGIN") || f[0].equals("COUNTRIES")) {
                        StringBuilder list = new StringBuilder();
                        for (String c : COUNTRIES) {
                            String[] p = c.split(":");
                            if (f[0].equals("LOGIN") || ("," + f[3] + ",").contains("," + p[0] + ",")) {
                                list.append(list.length() > 0 ? "," : "").append(p[0]).append(':').append(p[1]);
                            }
                        }
                        out.write(f[0] + "\tUSD\t" + list + "\t5,10,20,50,100,500\n");
                    } else if (f[0].equals("AMOUNT")) {
                        String[] priced = price(f);
                        quote = priced.length > 4 ? new String[] {f[1], f[4], f[3], priced[4], priced[2], f[6]} : null;
                        out.write("AMOUNT\t" + priced[0] + "\t" + priced[1] + "\t" + priced[2] + "\t" + priced[3] + "\n");
                    } else if (f[0].equals("TRANSFER")) {
                        out.write(quote == null || !quote[0].equals(f[1]) ? "TRANSFER\t\t0\tNothing priced to send\n" : transfer(quote, done));
                        quote = null;
                    } else if (f[0].equals("STATUS")) {
                        out.write(done.isEmpty() ? "TRANSFER\t\t0\tNo transfer\n" : "TRANSFER\t" + String.join("\t", done.get(done.size() - 1)) + "\n");
                    } else if (f[0].equals("PENDING")) {
                        StringBuilder settled = new StringBuilder();
                        for (String[] t : done) {
                            if (t[1].equals("2")) {
                                t[1] = "1";
                                t[2] = "Transfer " + t[0] + " is done";
                                settled.append(settled.length() > 0 ? "," : "").append(t[0]).append(":1");
                            }
                        }
                        out.write("PENDING\t" + settled + "\n");
                    }
                }
            }
        } catch (IOException e) {
            // the client left
        }
    }

    // code, message, total, sms cost (and the amount when priced)
    private String[] price(String[] f) {
        String[] c = null;
        for (String country : COUNTRIES) {
            c = country.startsWith(f[4] + ":") ? country.split(":") : c;
        }
        if (c == null || !f[3].matches("[12]")) {
            return new String[] {"-1", c == null ? "Country not served" : "Unknown service", "", ""};
        }
        long amount = f[5].matches("[0-9]+(\\.[0-9]{1,2})?") ? cents(f[5]) : 0;
        String fee = null;
        for (String rate : c[5].split(",")) {
            fee = amount == cents(rate.split("=")[0]) ? rate.split("=")[1] : fee;
        }
        long sms = f[7].isEmpty() ? 0 : 10;
        String code = amount <= 0 ? "-10" : amount < cents(c[2]) ? "-8" : amount > cents(c[3]) ? "-9" : fee == null ? "-5"
                : floats.get(c[0]) < amount ? "-4" : balances.get(f[1]) < amount + cents(fee) + sms ? "-2" : "0";
        if (!code.equals("0")) {
            return new String[] {code, "", "", ""};
        }
        return new String[] {"0", "Send " + money(amount) + " USD to " + f[6] + " in " + c[1] + "?",
            money(amount + cents(fee) + sms), money(sms), money(amount)};
    }

    private String transfer(String[] q, List<String[]> done) {
        long amount = cents(q[3]);
        String[] t = {String.valueOf(nextId++), "0", "The number " + q[5] + " is not valid"};
        if (q[5].matches("\\+?[0-9]{6,15}")) {
            balances.put(q[0], balances.get(q[0]) - cents(q[4]));
            floats.put(q[1], floats.get(q[1]) - amount);
            t[1] = q[2].equals("2") ? "2" : "1";
            t[2] = q[2].equals("2") ? "Transfer " + t[0] + " is pending"
                    : "Sent " + money(amount) + " USD to " + q[5] + ". Your balance is " + money(balances.get(q[0])) + " USD";
        }
        done.add(t);
        return "TRANSFER\t" + String.join("\t", t) + "\n";
    }

    private static long cents(String money) {
        return Math.round(Double.parseDouble(money) * 100);
    }

    private static String money(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }
}
