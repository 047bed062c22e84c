package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Instant messages of the switch stand-in (see Switch's WIRE FORMAT). From is the sender, To the recipient.
 * MESSAGE (Group: optional): to To's binding, with the group's Group-Name and Group-Members; the answer goes back;
 * 480 without binding, 408 without answer in message_timeout ms (5000).
 * PUBLISH Status (1 online, 2 busy, 3 away, 4 offline; unregistering is 4): a NOTIFY (From the user, Status, Picture =
 * md5 of the picture's base64, or empty) to each subscriber. SUBSCRIBE Type (0, 1 unsubscribes), Key, body
 * "name"<id>;... or * (all): answered with the Key, then a NOTIFY per known presence subscribed to.
 * GROUP Action create (body: members), rename (name), add, remove (number), leave, info; Group: answered (Group: the id),
 * then a GROUP to the members, old and new: Action created (new members) or updated, Group, Group-Name, Group-Members,
 * Notice (a DialerService.getStatusText code, 0 none).
 * PICTURE to a user: 200 with the base64 of <pictures>/<user>.png (pictures=stubs/standin/pictures), else 404.
 */
final class Messages {
    final Switch sw;
    final Map<String, String> presence = new ConcurrentHashMap<>();
    final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<>();
    final Map<String, String[]> groups = new ConcurrentHashMap<>();
    final Map<String, Switch.Peer> pending = new ConcurrentHashMap<>();
    final AtomicInteger nextGroup = new AtomicInteger(70000);

    private Messages(Switch sw) {
        this.sw = sw;
    }

    static void install(Switch sw) {
        Messages messages = new Messages(sw);
        Switch.Handler register = sw.handlers.get("REGISTER");
        sw.handle("REGISTER", (s, request, from) -> {
            register.handle(s, request, from);
            if (request.get("Expires").equals("0") && !s.bindings.containsKey(request.get("From"))) {
                messages.publish(request.get("From"), "4");
            }
        });
        sw.handle("MESSAGE", messages::message);
        sw.handle("PUBLISH", messages::publish);
        sw.handle("SUBSCRIBE", messages::subscribe);
        sw.handle("GROUP", messages::group);
        sw.handle("PICTURE", messages::picture);
    }

    void send(String method, String to, String from, String... headers) throws IOException {
        Switch.Msg request = new Switch.Msg();
        request.first = method + " sip:" + to + " SIP/2.0";
        request.set("From", from).set("To", to).set("Call-ID", Long.toHexString(Switch.RANDOM.nextLong())).set("CSeq", "1 " + method);
        for (int i = 0; i < headers.length; i += 2) {
            request.set(headers[i], headers[i + 1]);
        }
        if (this.sw.bindings.containsKey(to)) {
            this.sw.bindings.get(to).send(request);
        }
    }

    void message(Switch sw, Switch.Msg message, Switch.Peer from) throws IOException {
        String callId = message.get("Call-ID");
        Switch.Peer sender = this.pending.remove(callId);
        Switch.Peer to = sw.bindings.get(message.get("To"));
        String[] group = this.groups.get(message.get("Group"));
        if (message.method() == null) {
            if (sender != null) {
                sender.send(message);
            }
            return;
        } else if (to == null) {
            from.send(message.reply(480, "Temporarily Unavailable"));
            return;
        }
        if (group != null) {
            message.set("Group-Name", group[0]).set("Group-Members", group[1]);
        }
        this.pending.put(callId, from);
        to.send(message);
        long timeout = Long.parseLong(sw.options.getOrDefault("message_timeout", "5000"));
        Switch.thread(() -> {
            try {
                Thread.sleep(timeout);
            } catch (InterruptedException e) {
                return;
            }
            if (this.pending.remove(callId) != null) {
                from.send(message.reply(408, "Request Timeout"));
            }
        });
    }

    void publish(Switch sw, Switch.Msg request, Switch.Peer from) throws IOException {
        boolean known = sw.bindings.containsKey(request.get("From"));
        from.send(request.reply(known ? 200 : 403, known ? "OK" : "Forbidden"));
        if (known) {
            publish(request.get("From"), request.get("Status"));
        }
    }

    void publish(String user, String status) throws IOException {
        this.presence.put(user, status);
        for (Map.Entry<String, Set<String>> subscriber : this.subscriptions.entrySet()) {
            notify(subscriber.getKey(), subscriber.getValue(), user);
        }
    }

    void notify(String subscriber, Set<String> ids, String user) throws IOException {
        File picture = picture(user);
        if (ids.contains(user) || ids.contains("*")) {
            send("NOTIFY", subscriber, user, "Status", this.presence.get(user), "Picture", picture.isFile() ? Switch.md5(base64(picture)) : "");
        }
    }

    File picture(String user) {
        return new File(this.sw.options.getOrDefault("pictures", "stubs/standin/pictures"), user + ".png");
    }

    static String base64(File file) throws IOException {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
    }

    void subscribe(Switch sw, Switch.Msg request, Switch.Peer from) throws IOException {
        Set<String> ids = this.subscriptions.computeIfAbsent(request.get("From"), k -> ConcurrentHashMap.newKeySet());
        List<String> named = new ArrayList<>();
        for (String entry : request.body.split(";")) {
            named.add(entry.substring(entry.indexOf('<') + 1).replace(">", "").trim());
        }
        if (request.get("Type").equals("1")) {
            ids.removeAll(named);
        } else {
            ids.addAll(named);
        }
        from.send(request.reply(200, "OK").set("Key", request.get("Key")));
        for (String id : this.presence.keySet()) {
            notify(request.get("From"), ids, id);
        }
    }

    void group(Switch sw, Switch.Msg request, Switch.Peer from) throws IOException {
        String user = request.get("From");
        String action = request.get("Action");
        boolean create = action.equals("create");
        String id = create ? String.valueOf(this.nextGroup.incrementAndGet()) : request.get("Group");
        String[] group = create ? new String[] {"Group", user + "," + request.body} : this.groups.get(id);
        List<String> members = new ArrayList<>(Arrays.asList(group == null ? new String[0] : group[1].split(",")));
        if (!members.contains(user)) {
            from.send(request.reply(404, "No Such Group"));
            return;
        }
        this.groups.put(id, group);
        from.send(request.reply(200, "OK").set("Group", id));
        String target = action.equals("leave") ? user : request.body;
        List<String> told = action.equals("info") ? Arrays.asList(user) : new ArrayList<>(members);
        if (action.equals("rename")) {
            group[0] = request.body;
        } else if (action.equals("add") && !members.contains(target)) {
            members.add(target);
            told.add(target);
        } else if (action.equals("remove") || action.equals("leave")) {
            members.remove(target);
        }
        group[1] = String.join(",", members);
        for (String member : told) {
            boolean actor = member.equals(user);
            int notice = action.equals("rename") ? (actor ? 13 : 14) : action.equals("add") ? (actor ? 15 : 12)
                    : action.equals("leave") ? (actor ? 17 : 18) : action.equals("remove") ? (actor ? 19 : member.equals(target) ? 16 : 20) : 0;
            send("GROUP", member, user, "Action", create || action.equals("add") && member.equals(target) ? "created" : "updated",
                    "Group", id, "Group-Name", group[0], "Group-Members", group[1], "Notice", String.valueOf(notice));
        }
    }

    void picture(Switch sw, Switch.Msg request, Switch.Peer from) throws IOException {
        File picture = picture(request.get("To"));
        Switch.Msg answer = request.reply(picture.isFile() ? 200 : 404, picture.isFile() ? "OK" : "Not Found");
        answer.body = picture.isFile() ? base64(picture) : "";
        from.send(answer);
    }
}
