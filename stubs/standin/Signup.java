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
        sw.handle("SIGNUP", (s, request, from) -> {
            String key = request.get("Op-Code") + " " + request.get("To");
            if (!s.operators().contains(request.get("Op-Code"))) {
                from.send(request.reply(404, "Unknown operator"));
            } else if (request.get("To").isEmpty() || s.accounts.containsKey(key)) {
                from.send(request.reply(409, "Already Signed Up"));
            } else if (!"1".equals(request.get("SMS"))) {
                signUp(s, request, from);
            } else {
                meet(s, key, () -> {
                    from.send(request.reply(182, "SMS Acknowledged"));
                    signUp(s, request, from);
                });
            }
        });
    }

    // the sign-up SMS reached one of the numbers served here
    static void smsReceived(Switch sw, String text) throws IOException {
        String[] words = text.split(" ");
        if (words.length == 3 && words[0].equals("SIGNUP")) {
            meet(sw, words[1] + " " + words[2], SMS);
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

    private static void signUp(Switch s, Switch.Msg request, Switch.Peer from) throws IOException {
        String pin = String.format("%04d", Switch.RANDOM.nextInt(10000));
        s.accounts.put(request.get("Op-Code") + " " + request.get("To"), new Switch.Account(request.get("Op-Code"), request.get("To"), pin, 0));
        from.send(request.reply(183, "PIN").set("Username", request.get("To")).set("PIN", pin));
        from.send(request.reply(200, "OK"));
    }
}
