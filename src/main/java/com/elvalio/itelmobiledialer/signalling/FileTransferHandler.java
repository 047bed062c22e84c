package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.database.MessageRecord;

/**
 * Sends the file of a file message
 */
public final class FileTransferHandler {

    public final MessageRecord getCurrentTransfer() {
        return null;
    }

    public final void onTransferFailed(MessageRecord transfer) {
    }

    public final void clear() {
    }
}
