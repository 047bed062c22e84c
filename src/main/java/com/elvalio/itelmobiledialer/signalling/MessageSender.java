package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.database.MessageRecord;

/**
 * Sends instant messages
 */
public final class MessageSender {

    public final void send(MessageRecord message) {
    }
}
