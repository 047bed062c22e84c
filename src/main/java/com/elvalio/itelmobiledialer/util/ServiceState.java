package com.elvalio.itelmobiledialer.util;

public final class ServiceState {
}
