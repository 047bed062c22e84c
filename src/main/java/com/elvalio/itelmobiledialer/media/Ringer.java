package com.elvalio.itelmobiledialer.media;

import android.content.Context;

/**
 * Rings for incoming calls
 */
public final class Ringer {
    private final Context context;
    private boolean enabled = true;

    public Ringer(Context context) {
        this.context = context;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void stop() {
    }
}
