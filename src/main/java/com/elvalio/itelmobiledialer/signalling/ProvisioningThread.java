/*
 * Repeats provisioning rounds until the switch address becomes valid, the provider stops, or
 * provisioningRunning is cleared. Each round first sends one UDP request per server, 500 ms apart,
 * starting at a random server. If no reply flag is seen, it waits 3 s, switches to stun mode 1 and
 * alternates TLS and TCP requests on the tunnel port, then falls back to DNS queries and a
 * provisioning fetch task. Rounds end by restoring stun mode 2 and calling afterProvisioningRound.
 * Afterwards the thread notifies a waiter on provisioningLock.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.util.Log;

import com.elvalio.itelmobiledialer.util.ByteArray;
import com.elvalio.itelmobiledialer.util.ForegroundTracker;
import com.elvalio.itelmobiledialer.util.RandomBytes;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;

final class ProvisioningThread extends Thread {

    final SIPProvider provider;
    private ByteArray request;
    private int length;

    ProvisioningThread(SIPProvider provider, ByteArray packet) {
        super("StunSend");
        this.provider = provider;
        this.length = packet.length;
        // Copies the packet into its own buffer with 200 bytes of headroom; the request is later
        // reset and rebuilt in place.
        this.request = new ByteArray(this.length + 200);
        this.request.copy(packet);
        // Daemon, so it does not keep the process's VM alive.
        this.setDaemon(true);
    }

    @Override
    public final void run() {
        // Without config, a request or a UDP socket, the thread returns at once and never sets
        // provisioningRunning or notifies provisioningLock.
        if (SIPProvider.config != null && this.request != null && this.provider.udpSocket != null) {
            this.provider.provisioningRunning = true;

            while (SIPProvider.config.isSwitchIpInvalid() && this.provider.running && this.provider.provisioningRunning) {
                this.provider.prepareProvisioning();
                // In stun mode 2 each round starts from reset state and a reloaded server list.
                if (this.provider.stunMode == 2) {
                    this.provider.resetProvisioningState();
                    this.provider.loadProvisioningServers();
                    this.provider.setStunMode(2);
                }

                // A random start spreads first requests across servers; the index then advances
                // modulo the list size.
                int serverIndex = RandomBytes.randomInt() % this.provider.provisioningServers.size();
                this.provider.provisioningReplyReceived = false;
                int sentCount = 0;

                sending:
                while (true) {
                    // sentCount counts this round's UDP sends, so with N servers the UDP phase
                    // gives up after N sends, about N × 500 ms.
                    if (sentCount >= this.provider.provisioningServers.size()) {
                        // No reply over UDP: try the servers over TLS and TCP on the tunnel port
                        try {
                            sleep(3000);
                        } catch (InterruptedException e) {
                        }

                        this.provider.setStunMode(1);

                        // Each pass sends TLS to one server and TCP to the next, then moves on
                        // two. With 3 servers starting at 1, the pairs are (1,2), (0,1), (2,0).
                        for (int round = 0; round < this.provider.provisioningServers.size(); ++round) {
                            if (this.provider.provisioningReplyReceived) {
                                break sending;
                            }

                            // Rebuilt as a provisioning request, since stun mode is now 1; it is
                            // built once per pass and given to both exchange threads.
                            this.request.reset();
                            this.provider.resetProvisioningState();
                            this.provider.buildProvisioningRequest(this.request);
                            ++((ServerEntry) this.provider.provisioningServers.get(serverIndex)).sendCount;
                            ((ServerEntry) this.provider.provisioningServers.get(serverIndex)).lastSentTime = System.currentTimeMillis();

                            try {
                                new TlsExchangeThread(this.provider, new InetSocketAddress(((ServerEntry) this.provider.provisioningServers.get(serverIndex)).address.getAddress(), this.provider.tunnelPort), this.request, this.provider.stunMode);
                                Log.w("SIPProvider", "Provisioning request sent to:  " + ((ServerEntry) this.provider.provisioningServers.get(serverIndex)).address + " Using tls" + " from port: " + this.provider.udpSocket.getLocalPort());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            int tcpIndex = (serverIndex + 1) % this.provider.provisioningServers.size();

                            try {
                                sleep(1500);
                            } catch (InterruptedException e) {
                            }

                            try {
                                new TcpExchangeThread(this.provider, new InetSocketAddress(((ServerEntry) this.provider.provisioningServers.get(tcpIndex)).address.getAddress(), this.provider.tunnelPort), this.request, this.provider.stunMode);
                                Log.w("SIPProvider", "Provisioning request sent to:  " + ((ServerEntry) this.provider.provisioningServers.get(tcpIndex)).address + " Using TCP" + " from port: " + this.provider.udpSocket.getLocalPort());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            serverIndex = (tcpIndex + 1) % this.provider.provisioningServers.size();

                            try {
                                sleep(1500);
                            } catch (InterruptedException e) {
                            }
                        }

                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                        }

                        if (this.provider.stunMode == 1 && SIPProvider.config.isSwitchIpAndPortInvalid()) {
                            this.provider.afterProvisioningRound();
                        }

                        // DNS queries and the fetch task are tried only when no reply arrived
                        // during the TLS/TCP phase, and never for TEST dialers.
                        if (!this.provider.provisioningReplyReceived && SIPProvider.dialerType != SIPProvider.DialerType.TEST) {
                            this.sendDnsQueries();

                            try {
                                new ProvisioningFetchTask(this.provider).execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Leaves the sending loop after one TLS/TCP phase, whether or not a reply
                        // came.
                        break;
                    }

                    if (this.provider.provisioningReplyReceived) {
                        break;
                    }

                    this.request.reset();
                    // The request type follows the stun mode: 1 sends a provisioning request, any
                    // other mode a STUN request.
                    if (this.provider.stunMode == 1) {
                        this.provider.buildProvisioningRequest(this.request);
                    } else {
                        this.provider.buildStunRequest(this.request);
                    }

                    DatagramPacket packet = new DatagramPacket(this.request.arr, this.request.offset, this.request.length);
                    packet.setSocketAddress(((ServerEntry) this.provider.provisioningServers.get(serverIndex)).address);
                    ++((ServerEntry) this.provider.provisioningServers.get(serverIndex)).sendCount;
                    ((ServerEntry) this.provider.provisioningServers.get(serverIndex)).lastSentTime = System.currentTimeMillis();

                    // An IOException from send is ignored; the server still counts as tried and
                    // the index moves on.
                    try {
                        if (this.provider.udpSocket != null) {
                            this.provider.provisioningReplyReceived = false;
                            this.provider.udpSocket.send(packet);
                            Log.i("SIPProvider", "Provisioning request sent to:  " + ((ServerEntry) this.provider.provisioningServers.get(serverIndex)).address + " from port: " + this.provider.udpSocket.getLocalPort());
                        }
                    } catch (IOException e) {
                    }

                    serverIndex = (serverIndex + 1) % this.provider.provisioningServers.size();

                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                    }

                    ++sentCount;
                }

                // The fallback phase leaves the mode at 1, so it is put back to 2 before the next
                // round.
                if (this.provider.stunMode == 1) {
                    Log.i("adfs", "changing to stunMode 2 ");
                    this.provider.setStunMode(2);
                }

                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                }

                this.provider.afterProvisioningRound();
            }

            // Wakes one thread waiting on provisioningLock once the rounds stop.
            synchronized (this.provider.provisioningLock) {
                this.provider.provisioningLock.notify();
                ForegroundTracker.onProvisioningFinished();
            }

            this.provider.provisioningRunning = false;
        }
    }

    private void sendDnsQueries() {
        this.provider.prepareDnsQuery();
        ByteArray query = new ByteArray();
        SIPProvider.buildDnsQuery(query, this.provider.getDnsQueryName());
        // dnsServerIndex advances on each call, while the loop below sends the same query to every
        // DNS server 250 ms apart. A failing send is logged and the remaining servers are still
        // tried.
        this.provider.dnsServerIndex = (this.provider.dnsServerIndex + 1) % this.provider.dnsServerCount;
        DatagramPacket packet = new DatagramPacket(query.arr, query.offset, query.length);

        for (int i = 0; i < this.provider.dnsServerCount; ++i) {
            Log.i("adf", "jonas testing dns send " + i);
            packet.setSocketAddress(this.provider.dnsServers[i]);

            try {
                if (this.provider.udpSocket != null) {
                    this.provider.udpSocket.send(packet);
                }

                sleep(250);
            } catch (Exception e) {
                Log.i("adf", "jonas testing dns send 1 " + e.getMessage());
            }
        }

    }
}
