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
            String[] fields = line.trim().split("\\s+");
            if (fields.length > 3 && !fields[0].startsWith("#")) {
                passwords.put(fields[1], fields[2]);
                balances.put(fields[1], cents(fields[3]));
            }
        }
        for (String country : COUNTRIES) {
            floats.put(country.split(":")[0], cents(country.split(":")[4]));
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
                String[] fields = (line + "\t\t\t\t\t\t\t").split("\t", -1);
                synchronized (this) {
                    List<String[]> done = transfers.computeIfAbsent(fields[1], k -> new ArrayList<>());
                    if (!fields[2].equals(passwords.get(fields[1]))) {
                        out.write(fields[0].equals("AMOUNT") ? "AMOUNT\t-1\tWrong username or password\t\t\n"
                                : fields[0].equals("LOGIN") ? "ERROR\tWrong username or password\n" : "TRANSFER\t\t0\tWrong password\n");
                        if (fields[0].equals("LOGIN")) {
                            return;
                        }
                    } else if (fields[0].equals("LOGIN") || fields[0].equals("COUNTRIES")) {
                        StringBuilder list = new StringBuilder();
                        for (String row : COUNTRIES) {
                            String[] country = row.split(":");
                            if (fields[0].equals("LOGIN") || ("," + fields[3] + ",").contains("," + country[0] + ",")) {
                                list.append(list.length() > 0 ? "," : "").append(country[0]).append(':').append(country[1]);
                            }
                        }
                        out.write(fields[0] + "\tUSD\t" + list + "\t5,10,20,50,100,500\n");
                    } else if (fields[0].equals("AMOUNT")) {
                        String[] priced = price(fields);
                        quote = priced.length > 4 ? new String[] {fields[1], fields[4], fields[3], priced[4], priced[2], fields[6]} : null;
                        out.write("AMOUNT\t" + priced[0] + "\t" + priced[1] + "\t" + priced[2] + "\t" + priced[3] + "\n");
                    } else if (fields[0].equals("TRANSFER")) {
                        out.write(quote == null || !quote[0].equals(fields[1]) ? "TRANSFER\t\t0\tNothing priced to send\n" : transfer(quote, done));
                        quote = null;
                    } else if (fields[0].equals("STATUS")) {
                        out.write(done.isEmpty() ? "TRANSFER\t\t0\tNo transfer\n" : "TRANSFER\t" + String.join("\t", done.get(done.size() - 1)) + "\n");
                    } else if (fields[0].equals("PENDING")) {
                        StringBuilder settled = new StringBuilder();
                        for (String[] entry : done) {
                            if (entry[1].equals("2")) {
                                entry[1] = "1";
                                entry[2] = "Transfer " + entry[0] + " is done";
                                settled.append(settled.length() > 0 ? "," : "").append(entry[0]).append(":1");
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
    private String[] price(String[] fields) {
        String[] country = null;
        for (String row : COUNTRIES) {
            country = row.startsWith(fields[4] + ":") ? row.split(":") : country;
        }
        if (country == null || !fields[3].matches("[12]")) {
            return new String[] {"-1", country == null ? "Country not served" : "Unknown service", "", ""};
        }
        long amount = fields[5].matches("[0-9]+(\\.[0-9]{1,2})?") ? cents(fields[5]) : 0;
        String fee = null;
        for (String rate : country[5].split(",")) {
            fee = amount == cents(rate.split("=")[0]) ? rate.split("=")[1] : fee;
        }
        long sms = fields[7].isEmpty() ? 0 : 10;
        String code = amount <= 0 ? "-10" : amount < cents(country[2]) ? "-8" : amount > cents(country[3]) ? "-9" : fee == null ? "-5"
                : floats.get(country[0]) < amount ? "-4" : balances.get(fields[1]) < amount + cents(fee) + sms ? "-2" : "0";
        if (!code.equals("0")) {
            return new String[] {code, "", "", ""};
        }
        return new String[] {"0", "Send " + money(amount) + " USD to " + fields[6] + " in " + country[1] + "?",
            money(amount + cents(fee) + sms), money(sms), money(amount)};
    }

    private String transfer(String[] quote, List<String[]> done) {
        long amount = cents(quote[3]);
        String[] entry = {String.valueOf(nextId++), "0", "The number " + quote[5] + " is not valid"};
        if (quote[5].matches("\\+?[0-9]{6,15}")) {
            balances.put(quote[0], balances.get(quote[0]) - cents(quote[4]));
            floats.put(quote[1], floats.get(quote[1]) - amount);
            entry[1] = quote[2].equals("2") ? "2" : "1";
            entry[2] = quote[2].equals("2") ? "Transfer " + entry[0] + " is pending"
                    : "Sent " + money(amount) + " USD to " + quote[5] + ". Your balance is " + money(balances.get(quote[0])) + " USD";
        }
        done.add(entry);
        return "TRANSFER\t" + String.join("\t", entry) + "\n";
    }

    private static long cents(String money) {
        return Math.round(Double.parseDouble(money) * 100);
    }

    private static String money(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }
}
