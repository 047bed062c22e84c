package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.util.ByteArray;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A signalling message as the switch exchanges it (see stubs/standin/Switch.java): a request line
 * "METHOD target SIP/2.0" or a status line "SIP/2.0 code reason", "Name: value" headers, a blank line, the body.
 */
public final class SipMessage {
    private static final String[][] COMPACT = {{"From", "f"}, {"To", "t"}, {"Call-ID", "i"}, {"Content-Length", "l"}};

    public String method;
    public String target = "";
    public int status;
    public String reason = "";
    public final Map<String, String> headers = new LinkedHashMap<>();
    public String body = "";

    public static SipMessage request(String method, String target) {
        SipMessage message = new SipMessage();
        message.method = method;
        message.target = target;
        return message;
    }

    // null for a packet holding no message (a keep-alive)
    public static SipMessage parse(ByteArray packet) {
        String text = new String(packet.arr, packet.offset, packet.length, StandardCharsets.UTF_8);
        int end = text.indexOf("\r\n\r\n");
        if (end < 0 || text.trim().length() == 0) {
            return null;
        }
        String[] lines = text.substring(0, end).trim().split("\r\n");
        String[] first = lines[0].split(" ", 3);
        if (first.length < 3) {
            return null;
        }
        SipMessage message = new SipMessage();
        if (first[0].equals("SIP/2.0")) {
            message.status = Integer.parseInt(first[1]);
            message.reason = first[2];
        } else {
            message.method = first[0];
            message.target = first[1];
        }
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                String name = lines[i].substring(0, colon).trim();
                for (String[] pair : COMPACT) {
                    if (pair[1].equalsIgnoreCase(name)) {
                        name = pair[0];
                    }
                }
                message.headers.put(name, lines[i].substring(colon + 1).trim());
            }
        }
        byte[] rest = text.substring(end + 4).getBytes(StandardCharsets.UTF_8);
        int length = Math.min(rest.length, Integer.parseInt(message.get("Content-Length", "0")));
        message.body = new String(rest, 0, length, StandardCharsets.UTF_8);
        return message;
    }

    public final SipMessage set(String name, String value) {
        this.headers.put(name, value);
        return this;
    }

    public final String get(String name, String fallback) {
        String value = this.headers.get(name);
        return value == null ? fallback : value;
    }

    public final boolean isRequest() {
        return this.method != null;
    }

    public final String cseqMethod() {
        String cseq = get("CSeq", "");
        return cseq.substring(cseq.indexOf(' ') + 1);
    }

    public final ByteArray toPacket(boolean compact) {
        byte[] content = this.body.getBytes(StandardCharsets.UTF_8);
        this.headers.put("Content-Length", String.valueOf(content.length));
        StringBuilder text = new StringBuilder(isRequest() ? this.method + " " + this.target + " SIP/2.0" : "SIP/2.0 " + this.status + " " + this.reason);
        for (Map.Entry<String, String> header : this.headers.entrySet()) {
            String name = header.getKey();
            for (String[] pair : COMPACT) {
                if (compact && pair[0].equals(name)) {
                    name = pair[1];
                }
            }
            text.append("\r\n").append(name).append(compact ? ":" : ": ").append(header.getValue());
        }
        return new ByteArray(text.append("\r\n\r\n").toString() + this.body);
    }
}
