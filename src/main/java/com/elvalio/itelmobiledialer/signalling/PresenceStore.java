package com.elvalio.itelmobiledialer.signalling;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The presence of the subscribed contacts: 1 online, 2 busy, 3 away, 4 offline, 0 unknown
 */
public final class PresenceStore {
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();

    public final boolean hasPresence(String number) {
        return statuses.containsKey(number);
    }

    public final void removePresence(String number) {
        statuses.remove(number);
    }

    public final int getStatus(String number) {
        Integer status = statuses.get(number);
        return status == null ? 0 : status;
    }

    final void setStatus(String number, int status) {
        statuses.put(number, status);
    }
}
