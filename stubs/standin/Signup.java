package standin;

import java.io.IOException;

/**
 * Sign-up of the switch stand-in. SIGNUP (To: the phone number, Op-Code, SMS: 1 when the app sent the sign-up SMS) makes
 * the account of that number with a fresh 4-digit PIN as its password and answers "182 SMS Acknowledged" (SMS variant),
 * "183 PIN" (headers Username, PIN) and "200 OK"; a number already signed up gets "409 Already Signed Up", an unknown
 * operator code 404. The SMS variant waits for the SMS "SIGNUP <code> <number>" to reach a SIGNUP_NUMBERS number
 * (Switch.textMessage, as the phone network hands it over), before or after the request: no SMS, no answer and no account.
 */
final class Signup {
    private static final Switch.Body SMS = () -> { };

    static void install(Switch sw) {
        sw.handle("SIGNUP", (s, m, from) -> {
            String key = m.get("Op-Code") + " " + m.get("To");
            if (!s.operators().contains(m.get("Op-Code"))) {
                from.send(m.reply(404, "Unknown operator"));
            } else if (m.get("To").isEmpty() || s.accounts.containsKey(key)) {
                from.send(m.reply(409, "Already Signed Up"));
            } else if (!"1".equals(m.get("SMS"))) {
                signUp(s, m, from);
            } else {
                meet(s, key, () -> {
                    from.send(m.reply(182, "SMS Acknowledged"));
                    signUp(s, m, from);
                });
            }
        });
    }

    // the sign-up SMS reached one of the numbers served here
    static void smsReceived(Switch sw, String text) throws IOException {
        String[] f = text.split(" ");
        if (f.length == 3 && f[0].equals("SIGNUP")) {
            meet(sw, f[1] + " " + f[2], SMS);
        }
    }

    // a request and its SMS, in either order: the second to come runs the request's answer
    private static synchronized void meet(Switch sw, String key, Switch.Body item) throws IOException {
        Switch.Body waiting = sw.signups.remove(key);
        if (waiting != null && (waiting == SMS) != (item == SMS)) {
            (item == SMS ? waiting : item).run();
        } else {
            sw.signups.put(key, item);
        }
    }

    private static void signUp(Switch s, Switch.Msg m, Switch.Peer from) throws IOException {
        String pin = String.format("%04d", Switch.RANDOM.nextInt(10000));
        s.accounts.put(m.get("Op-Code") + " " + m.get("To"), new Switch.Account(m.get("Op-Code"), m.get("To"), pin, 0));
        from.send(m.reply(183, "PIN").set("Username", m.get("To")).set("PIN", pin));
        from.send(m.reply(200, "OK"));
    }
}
