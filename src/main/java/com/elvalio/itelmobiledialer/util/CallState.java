package com.elvalio.itelmobiledialer.util;

public enum CallState {
    READY
}
