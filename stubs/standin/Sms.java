package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * SMS server of the switch stand-in (provisioned as SMS_SERVER). The app's SmsSendThread sends it over UDP to the switch,
 * packed as a switch packet: 01 01, 2-byte length, then fields 01 type, 2-byte length, value: 04 operator code and
 * 05 username (the account), 07 md5hex(username ":" password) when the app's sms_auth is true, 06 sender, 02 recipient,
 * 03 text. If the account exists (and the key is right) the answer is 01 02, length, 01 02, length, recipient.
 */
final class Sms {
    static void receive(Switch sw, byte[] data, Switch.Peer from) throws IOException {
        Map<Integer, String> fields = new HashMap<>();
        for (int i = 4, n; i + 4 <= data.length && i + 4 + (n = (data[i + 2] & 0xff) << 8 | data[i + 3] & 0xff) <= data.length; i += 4 + n) {
            fields.put((int) data[i + 1], new String(data, i + 4, n, StandardCharsets.UTF_8));
        }
        Switch.Account account = sw.accounts.get(fields.get(4) + " " + fields.get(5));
        String key = fields.get(7), to = fields.get(2);
        if (account == null || to == null || key != null && !key.equals(Switch.md5(account.username + ":" + account.password))) {
            System.out.println("stand-in: SMS refused (" + fields.get(5) + ")");
            return;
        }
        System.out.println("stand-in: SMS from " + fields.get(6) + " to " + to + ": " + fields.get(3));
        byte[] number = to.getBytes(StandardCharsets.UTF_8);
        byte[] answer = new byte[8 + number.length];
        answer[0] = answer[4] = 1;
        answer[1] = answer[5] = 2;
        answer[3] = (byte) (4 + number.length);
        answer[7] = (byte) number.length;
        System.arraycopy(number, 0, answer, 8, number.length);
        answer = sw.pack(answer);
        from.udp().send(new DatagramPacket(answer, answer.length, from.address()));
    }
}
