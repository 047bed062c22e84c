/*
 * Runs a background loop that keeps the account registered with the SIP server, doing one pass at
 * most every 3 seconds. A pass does nothing unless the stored username and password are both
 * non-empty. It re-registers when not registered, when registrations are pending, when IM is on
 * but not IM-registered, or on every tenth pass; otherwise it may send a bypass keep-alive.
 * pause() and resumeRegistration() set a volatile flag and signal through this object's monitor,
 * and shutdown() stops the thread and joins it.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class RegistrationThread extends Thread {
    private SIPProvider provider;
    private boolean running = false;
    /**
     * The flag starts true, but run() clears it, so the thread is unpaused until pause() is called
     * after it starts.
     */
    private volatile boolean paused = true;
    /**
     * This is a one-off sleep in milliseconds before a pass, and it is reset to 0 once it has
     * elapsed.
     */
    private int delay = 0;
    private long lastRunTime = 0;
    /**
     * This expiry is passed to register, and run() sets it to 60, replacing any value set earlier
     * through setInterval.
     */
    public static int interval;
    private SharedPreferences prefs = null;
    /**
     * The count makes every tenth pass force a refresh, and it is reset only when that refresh
     * branch runs.
     */
    private int cycleCount = 0;

    public RegistrationThread(SIPProvider sipProvider) {
        super("SIPRegistration");
        provider = sipProvider;
        prefs = sipProvider.getContext().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
    }

    public static void setInterval(int seconds) {
        interval = seconds;
    }

    @Override
	public final void run() {
        running = true;
        paused = false;
        interval = 60;
        while (running) {
            if (delay > 0) {
                try {
                    Thread.sleep(delay);
                    delay = 0;
                } catch (InterruptedException ignored) {
                    // wakeUp sets delay to 0 before it interrupts, so the retry after an interrupt
                    // does not sleep again.
                    continue;
                }
            }
            if (paused) {
                Log.d("SIPRegistration", "pausing registration");
                synchronized (this) {
                    // until resumed: a wake-up or an interrupt while paused waits again
                    while (paused && running) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            try {
                ++cycleCount;
                // This keeps at least 3 seconds between the end of one pass and the start of the
                // next; an interrupt here jumps to the catch and starts the next iteration.
                while (System.currentTimeMillis() - lastRunTime < 3000L) {
                    Thread.sleep(3000L - (System.currentTimeMillis() - lastRunTime));
                }
                if (prefs.getString("username", "").length() > 0 && prefs.getString("password", "").length() > 0) {
                    // While registered, the tenth-pass condition forces a re-registration about
                    // every 30 seconds or more, given the 3-second spacing between passes.
                    if ((cycleCount == 10 && SIPProvider.registered) || provider.pendingRegisterCount > 0 || !SIPProvider.registered || (SIPProvider.getConfig().IM && !SIPProvider.imRegistered)) {
                        provider.register(interval);
                        if (SIPProvider.getConfig().IM) {
                            provider.publishPresence(prefs.getString("presence_status", ""), prefs.getString("presence_note", ""));
                        }
                        if (cycleCount == 10) {
                            cycleCount = 0;
                        }
                    } else if (SIPProvider.registered && SIPProvider.getConfig().enableSocialBypass == 1) {
                        provider.sendBypassKeepAlive();
                    }
                }
                // The time is taken after the work is done, so the minimum gap is measured from
                // the end of a pass.
                lastRunTime = System.currentTimeMillis();
                // An interrupt ends this sleep early, but the 3-second gap check at the top of the
                // next pass still applies.
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final synchronized void shutdown() {
        if (running) {
            this.running = false;
            // The interrupt breaks a sleep or the paused wait, so the loop can see that running is
            // false.
            interrupt();
            try {
                // The caller blocks until run returns.
                join();
                Log.d("SIPRegistration", getName() + " exited successully.");
            } catch (InterruptedException e) {
                Log.e("harlan", "join interrupted", e);
            }
        }
    }

    public final synchronized void wakeUp() {
        delay = 0;
        if (running) {
            interrupt();
        }
    }

    public final void pause() {
        Log.v("SipRegistration", "Pausing registration");
        // This only sets the flag, so the thread pauses at the top of its next pass.
        paused = true;
    }

    public final void resumeRegistration() {
        Log.v("SipRegistration", "Resuming registration");
        this.paused = false;
        synchronized (this) {
            // notify must run while holding this object's monitor, and it wakes the thread waiting
            // in run.
            this.notify();
        }
    }

    public final void unpause() {
        Log.v("SipRegistration", "unPausing registration");
        // Unlike resumeRegistration, this does not notify, so a thread already waiting stays
        // blocked until it is notified or interrupted.
        this.paused = false;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "RedundantIfStatement"})
	public final boolean isActive() {
        if ((this.isAlive() && this.running) && (!this.paused)) {
            return true;
        }
        return false;
    }
}
