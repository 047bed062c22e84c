package com.elvalio.itelmobiledialer.database;

/**
 * One instant message as it is stored
 */
public final class MessageRecord {
    public String content;
    public String number;
    public int status;
    public long time;
    // 0 sent, 1 received
    public int direction;
    public String groupId;
    public int seen;
    public String callId;
}
