/*
 * Holds one pending signalling packet and resends it from a background thread until it is
 * cancelled or has gone out six times, then reports a timeout. scheduleSend stores the packet and
 * its state, starts the thread on first use and notifies it. run copies the packet under the
 * object's lock, sends it outside the lock, and waits on the same monitor between tries, so a
 * notify or stopThread's interrupt ends the wait early.
 */
package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.util.ByteArray;

/**
 * Used to store messages that have to be retransmitted due to lack of ack by server
 */
public final class InCallRetransmissionThread extends Thread {

    /**
     * Sends made so far for the pending packet. Sending goes on while it is at most maxRetries, so
     * counts 0 to 5 give six sends.
     */
    private volatile int retryCount;
    /**
     * State the pending packet was scheduled for; it picks the wait between tries and the action
     * taken on timeout.
     */
    private com.elvalio.itelmobiledialer.signalling.State state;

    private final int retryIntervalMs = 500;
    private final int maxRetries = 5;

    /**
     * sendBuffer is the loop's own copy, so scheduleSend can overwrite pending while a send is in
     * progress.
     */
    private ByteArray pending = new ByteArray(1400);
    private ByteArray sendBuffer = new ByteArray(1400);
    private boolean running;

    private SIPProvider provider;

    public InCallRetransmissionThread(SIPProvider sipProvider) {
        super();
        provider = sipProvider;
    }

    // To kill the thread
    public final void stopThread() {
        // join blocks the caller until run returns, so this must not be called from this thread
        // itself.
        running = false;
        interrupt();

        try {
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void run() {
        while (running) {
            try {
                if (!pending.isEmpty() && (retryCount <= maxRetries)) {
                    synchronized (InCallRetransmissionThread.this) {
                        sendBuffer.copy(pending);
                    }
                    provider.sendSignallingPacket(sendBuffer);
                    retryCount++;

                    synchronized (InCallRetransmissionThread.this) {
                        // Wait after each try: 1000 ms over UDP, 200 ms when disconnecting, and
                        // 3000 ms plus a connection check over TCP. Six UDP tries of a normal
                        // request take about 6 s before the timeout branch runs.
                        if (!SIPProvider.getConfig().useTCPforSignaling) {
                            if (state == com.elvalio.itelmobiledialer.signalling.State.DISCONNECT) {
                                InCallRetransmissionThread.this.wait(200);
                            } else {
                                InCallRetransmissionThread.this.wait(1000);
                            }
                        } else {
                            InCallRetransmissionThread.this.wait(3000);
                            provider.checkTcpConnection(true);
                        }
                    }
                } else {
                    // Reached after the sixth send. A file-transfer invite fails and clears the
                    // current transfer, DISCONNECT gives up without a report, and other states
                    // report a request timeout.
                    if (retryCount > maxRetries) {
                        if (state == com.elvalio.itelmobiledialer.signalling.State.INVITE_FT) {
                            provider.fileTransferHandler.onTransferFailed(provider.fileTransferHandler.getCurrentTransfer());
                            provider.fileTransferHandler.clear();
                        } else if (state != com.elvalio.itelmobiledialer.signalling.State.DISCONNECT) {
                            provider.onRequestTimeout();
                        }
                    }
                    synchronized (InCallRetransmissionThread.this) {
                        // a packet scheduled since the check above is sent at once
                        if (pending.isEmpty() || retryCount > maxRetries) {
                            InCallRetransmissionThread.this.wait();
                        }
                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

    /*
     * Stores a packet and (re)starts its retransmission
     */

    public final synchronized void scheduleSend(ByteArray packet, com.elvalio.itelmobiledialer.signalling.State aState) {
        // Reset first so a new packet gets all six sends, even when the previous one ran out.
        retryCount = 0;
        this.state = aState;
        pending.copy(packet);

        synchronized (this) {
            if (!InCallRetransmissionThread.this.isAlive()) {
                running = true;
                InCallRetransmissionThread.this.start();
            }
        }
        synchronized (InCallRetransmissionThread.this) {
            InCallRetransmissionThread.this.notify();
        }
    }

    // Stops retransmission if the pending packet belongs to the given state
    public final synchronized void cancelPendingIfState(com.elvalio.itelmobiledialer.signalling.State aState) {
        if (state == aState) {
            pending.reset();
            retryCount = 0;
        }
    }


}
