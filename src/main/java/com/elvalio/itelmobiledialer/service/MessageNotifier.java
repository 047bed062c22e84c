package com.elvalio.itelmobiledialer.service;

final class MessageNotifier implements Runnable {
    final DialerService service;
    private String number;
    private String content;
    private String groupId;

    MessageNotifier(DialerService service) {
        this.service = service;
    }

    final void setMessage(String number, String content, String groupId) {
        this.number = number;
        this.content = content;
        this.groupId = groupId;
    }

    @Override
    public final void run() {
        service.showNotification(number, content, groupId);
    }
}
