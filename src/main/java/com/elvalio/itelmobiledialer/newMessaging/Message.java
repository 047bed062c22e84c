package com.elvalio.itelmobiledialer.newMessaging;

public final class Message {
    private String callID = "";
    private String user = "";
    private CharSequence fromUser = "";
    private CharSequence msgContent = "";
    private long timeStamp;
    private String groupId = "";
    private String groupName = "";
    private String groupMembers = "";

    public final String getCallID() {
        return callID;
    }

    public final void setCallID(String callID) {
        this.callID = callID;
    }

    public final String getUser() {
        return user;
    }

    public final void setUser(String user) {
        this.user = user;
    }

    public final CharSequence getFromUser() {
        return fromUser;
    }

    public final void setFromUser(CharSequence fromUser) {
        this.fromUser = fromUser;
    }

    public final CharSequence getMsgContent() {
        return msgContent;
    }

    public final void setMsgContent(CharSequence msgContent) {
        this.msgContent = msgContent;
    }

    public final long getTimeStamp() {
        return timeStamp;
    }

    public final void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public final String getGroupName() {
        return groupName;
    }

    public final void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public final String getGroupMembers() {
        return groupMembers;
    }

    public final void setGroupMembers(String groupMembers) {
        this.groupMembers = groupMembers;
    }
}
