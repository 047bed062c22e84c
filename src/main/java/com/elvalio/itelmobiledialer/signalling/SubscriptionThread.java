/*
 * Keeps presence subscriptions for phone-book contacts and resends them to the SIP server from a
 * background thread. run() waits until DialerService.phoneBook exists. If no ids were recorded, it
 * queues all contacts; otherwise it compares the current contacts with DialerService.subscribedIds
 * and queues new subscribes, a wildcard entry and unsubscribes. processQueue() then, while
 * registered, copies the synchronized sorted map and sends every entry in key order, repeating
 * every 3 seconds. addSub and removeSub change the map from other threads.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.util.Log;

import com.elvalio.itelmobiledialer.service.DialerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public final class SubscriptionThread extends Thread {
    /**
     * Keys come from an ever-increasing counter, so sorted order is also insertion order.
     */
    private SortedMap subscriptions = Collections.synchronizedSortedMap(new TreeMap());
    private SIPProvider provider;
    /**
     * This is the last key handed out, and it is incremented before use, so the first key is 1.
     */
    private int nextKey;
    private volatile boolean running = false;

    public SubscriptionThread(SIPProvider sipProvider) {
        this.provider = sipProvider;
    }

    final void removeSub(int key) {
        subscriptions.remove(key);
        Log.i("harlan", "harlan: removing sub " + key);
    }

    final void addSub(int type, String value) {
        // The interrupt cuts a sleep in the thread short, so a new entry is picked up sooner.
        subscriptions.put(++nextKey, new SubscriptionEntry(this, type, value));
        if (running) {
            interrupt();
        }
    }

    @Override
	public final void run() {
        running = true;
        // The phone book is checked every 100 ms, with listLock as the monitor for the timed wait.
        while (DialerService.phoneBook == null) {
            try {
                synchronized (DialerService.listLock) {
                    DialerService.listLock.wait(100);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (DialerService.subscribedIds == null || DialerService.subscribedIds.size() == 0) {
            DialerService.subscribedIds = new ArrayList(DialerService.phoneBook.getContactIds());
            queueSubscriptions(DialerService.phoneBook.getContactIds());

            // Even an empty phone book produces one wildcard entry.
            if (subscriptions.size() == 0) {
                subscriptions.put(++nextKey, new SubscriptionEntry(this, 0, "*"));
            }

        } else {
            rebuildSubscriptions();
        }

        processQueue();
    }

    /**
     * Compares the phone book with the recorded ids: recorded {A,B} against contacts {B,C} queues
     * C as a subscribe and records it, drops A from subscribedIds, queues A as type 1 and removes
     * its stored presence.
     */
    private void rebuildSubscriptions() {
        subscriptions.put(++nextKey, new SubscriptionEntry(this, 0, "*"));
        ArrayList current = new ArrayList(DialerService.phoneBook.getContactIds());
        ArrayList pending = new ArrayList(DialerService.subscribedIds);

        current.removeAll(DialerService.subscribedIds);
        queueSubscriptions(new HashSet(current));
        DialerService.subscribedIds.addAll(current);
        pending.removeAll(DialerService.phoneBook.getContactIds());
        DialerService.subscribedIds.removeAll(pending);

        // entries no longer present are unsubscribed
        for (int i = 0; i < pending.size(); ++i) {
            subscriptions.put(++nextKey, new SubscriptionEntry(this, 1, (String) pending.get(i)));
            if (provider.presenceStore.hasPresence((String) pending.get(i))) {
                provider.presenceStore.removePresence((String) pending.get(i));
            }
        }
    }

    /**
     * Packs formatted contacts into batches separated by semicolons, where the size check ignores
     * the separator: with a 360-character batch, a 20-character contact closes it and starts a new
     * batch. An empty batch queued this way is skipped later, since processQueue ignores empty
     * values.
     */
    private void queueSubscriptions(Set numbers) {
        StringBuilder batch = new StringBuilder();
        for (Object number : numbers) {
            StringBuilder contact = formatSubscription((String) number, DialerService.phoneBook.getContactNames((String) number));
            if (batch.length() + contact.length() < 375) {
                batch.append(contact).append(";");
            } else {
                subscriptions.put(++nextKey, new SubscriptionEntry(this, 0, batch.toString()));
                batch.setLength(0);
                batch.append(contact).append(";");
            }
        }
        if (batch.length() != 0) {
            subscriptions.put(++nextKey, new SubscriptionEntry(this, 0, batch.toString()));
        }
    }

    /**
     * Quotes each name, joins the names with commas and adds the number in angle brackets, so
     * names Ann and Bo with 123 give "Ann","Bo"<123>; on an exception the partial text is
     * returned.
     */
    static StringBuilder formatSubscription(String number, List names) {
        StringBuilder contact = new StringBuilder();
        try {
            for (Object name : names) {
                if (contact.length() != 0) {
                    contact.append(",");
                }
                contact.append("\"").append((String) name).append("\"");
            }
            contact.append("<").append(number).append(">");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return contact;
    }

    private void processQueue() {
        while (running) {
            try {
                // Nothing is sent until the account is registered, and that is checked once a
                // second.
                if (!SIPProvider.registered) {
                    Thread.sleep(1000L);
                    continue;
                }

                final SortedMap map;
                synchronized (subscriptions) {
                    // The copy is taken under the map's lock, so the sends below happen without
                    // holding it while other threads change the map.
                    map = new TreeMap(subscriptions);
                }
                // When nothing is queued, subscribedIds is reset to the current contacts and the
                // provider is asked to refresh.
                if (map.size() == 0) {
                    DialerService.subscribedIds.clear();
                    DialerService.subscribedIds.addAll(DialerService.phoneBook.getContactIds());
                    provider.refreshSubscriptions();
                }

                for (Object item : map.entrySet()) {
                    if (!running) {
                        break;
                    }
                    Map.Entry entry = (Map.Entry) item;
                    Integer key = (Integer) entry.getKey();
                    SubscriptionEntry subscriptionEntry = (SubscriptionEntry) entry.getValue();
                    if (subscriptionEntry.value.length() != 0) {
                        // Sent entries stay in the map, so each one is sent again every cycle
                        // until removeSub removes it.
                        provider.sendSubscribe(subscriptionEntry.value, subscriptionEntry.type, key);
                        Log.i("harlan", "harlan testing sending subscription" + subscriptionEntry.value + " and type " + subscriptionEntry.type);
                        Thread.sleep(30L);
                        Log.i("harlan", "harlan: sending sub " + key);
                    }
                }
                Thread.sleep(3000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears running, interrupts any sleep and waits for run to return; it does nothing if run
     * never started.
     */
    public final synchronized void shutdown() {
        if (running) {
            running = false;
            interrupt();
            try {
                join();
                Log.d("MobileDialer", getName() + " exited successully.");
            } catch (InterruptedException exception) {
                Log.e("harlan", "join interrupted", exception);
            }
        }
    }
}
