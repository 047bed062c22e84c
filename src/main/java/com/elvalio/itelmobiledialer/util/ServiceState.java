package com.elvalio.itelmobiledialer.util;

public final class ServiceState {
    public volatile String displayStatus = "";
    public volatile String info = "";
    public volatile String balance = "";
    public volatile boolean registered = false;
}
