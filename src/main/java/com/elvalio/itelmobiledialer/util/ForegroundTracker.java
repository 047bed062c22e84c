package com.elvalio.itelmobiledialer.util;

import android.util.Log;

public final class ForegroundTracker {
    private static volatile boolean inForeground = false;

    private ForegroundTracker() {
    }

    public static boolean isInForeground() {
        return inForeground;
    }

    public static void markPaused() {
        inForeground = false;
    }

    public static void markResumed() {
        inForeground = true;
    }

    public static void markForeground() {
        inForeground = true;
    }

    public static void activityPaused() {
        inForeground = false;
    }

    public static void activityResumed() {
        inForeground = true;
    }

    public static void onProvisioningFinished() {
        Log.d("MobileDialer", "Provisioning finished");
    }
}
