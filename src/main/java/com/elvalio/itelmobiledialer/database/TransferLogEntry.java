package com.elvalio.itelmobiledialer.database;

/**
 * One row of the mobile money transfer log.
 */
public final class TransferLogEntry {
    public final int transactionId;
    public final String number;
    public final String amount;
    public final int status;
    public final long date;

    public TransferLogEntry(int transactionId, String number, String amount, int status, long date) {
        this.transactionId = transactionId;
        this.number = number;
        this.amount = amount;
        this.status = status;
        this.date = date;
    }
}
