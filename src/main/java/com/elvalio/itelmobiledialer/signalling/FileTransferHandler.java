package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.database.MessageRecord;

/**
 * Sends the file of a file message
 */
public final class FileTransferHandler {
    private final SIPProvider provider;
    MessageRecord currentTransfer;

    FileTransferHandler(SIPProvider provider) {
        this.provider = provider;
    }

    public final MessageRecord getCurrentTransfer() {
        return this.currentTransfer;
    }

    // its INVITE went unanswered: the message is marked failed, as the switch's 408 marks a message
    public final void onTransferFailed(MessageRecord transfer) {
        if (transfer != null) {
            this.provider.service.setMessageStatus(transfer.number, 408, transfer.callId);
        }
    }

    public final void clear() {
        this.currentTransfer = null;
    }
}
