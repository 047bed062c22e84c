package com.elvalio.itelmobiledialer.database;

/**
 * The call-through call in progress
 */
public final class CallThroughRecord {
    public String number;
    public long startTime;
    public int status;
}
