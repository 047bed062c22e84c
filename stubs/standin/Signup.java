package standin;

/**
 * Sign-up of the switch stand-in. SIGNUP (To: the phone number, Op-Code, SMS: 1 when the app sent the sign-up SMS) makes
 * the account of that number with a fresh 4-digit PIN as its password and answers "182 SMS Acknowledged" (SMS variant),
 * "183 PIN" (headers Username, PIN) and "200 OK"; a number already signed up gets "409 Already Signed Up", an unknown
 * operator code 404.
 */
final class Signup {
    static void install(Switch sw) {
        sw.handle("SIGNUP", (s, m, from) -> {
            String key = m.get("Op-Code") + " " + m.get("To");
            if (!s.operators().contains(m.get("Op-Code"))) {
                from.send(m.reply(404, "Unknown operator"));
            } else if (m.get("To").isEmpty() || s.accounts.containsKey(key)) {
                from.send(m.reply(409, "Already Signed Up"));
            } else {
                if ("1".equals(m.get("SMS"))) {
                    from.send(m.reply(182, "SMS Acknowledged"));
                }
                String pin = String.format("%04d", Switch.RANDOM.nextInt(10000));
                s.accounts.put(key, new Switch.Account(m.get("Op-Code"), m.get("To"), pin, 0));
                from.send(m.reply(183, "PIN").set("Username", m.get("To")).set("PIN", pin));
                from.send(m.reply(200, "OK"));
            }
        });
    }
}
