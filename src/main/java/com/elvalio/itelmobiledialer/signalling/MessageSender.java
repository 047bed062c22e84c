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

    // a message typed in a chat: stored once as pending (its status follows the first recipient), then sent to each
    public final void send(String[] users, String content, String groupId) {
        if (users.length == 0) {
            return;
        }
        Message message = new Message();
        message.setUser(users[0]);
        message.setCallID(SIPProvider.newCallId());
        message.setTimeStamp(System.currentTimeMillis());
        message.setGroupId(groupId);
        provider.service.storeMessage(message, content);
        MessageRecord record = new MessageRecord();
        record.content = content;
        record.callId = message.getCallID();
        record.groupId = groupId;
        for (String user : users) {
            record.number = user;
            send(record);
        }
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
