package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.database.MessageRecord;
import com.elvalio.itelmobiledialer.newMessaging.Message;

/**
 * Sends instant messages; the switch's answer to each gives its status (DialerService.setMessageStatus)
 */
public final class MessageSender {
    private final SIPProvider provider;

    MessageSender(SIPProvider provider) {
        this.provider = provider;
    }

    // a message typed in a chat: stored as pending, then sent
    public final void send(String user, String content, String groupId) {
        Message message = new Message();
        message.setUser(user);
        message.setCallID(SIPProvider.newCallId());
        message.setTimeStamp(System.currentTimeMillis());
        message.setGroupId(groupId);
        provider.service.storeMessage(message, content);
        MessageRecord record = new MessageRecord();
        record.number = user;
        record.content = content;
        record.callId = message.getCallID();
        record.groupId = groupId;
        send(record);
    }

    public final void send(MessageRecord message) {
        SipMessage request = provider.newRequest("MESSAGE", message.number).set("Call-ID", message.callId);
        if (message.groupId.length() != 0) {
            request.set("Group", message.groupId);
        }
        request.body = message.content;
        provider.send(request);
    }
}
