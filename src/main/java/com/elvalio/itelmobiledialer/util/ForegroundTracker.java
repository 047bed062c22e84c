package com.elvalio.itelmobiledialer.util;

public final class ForegroundTracker {

    private ForegroundTracker() {
    }

    public static void markPaused() {
    }

    public static void markResumed() {
    }

    public static void markForeground() {
    }

    public static void activityPaused() {
    }

    public static void activityResumed() {
    }

    public static void onProvisioningFinished() {
    }
}
