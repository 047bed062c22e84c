package com.elvalio.itelmobiledialer.media;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.provider.Settings;

public final class Ringer {
    private final Context context;
    private boolean enabled = true;
    private Ringtone ringtone;

    public Ringer(Context context) {
        this.context = context;
    }

    public final synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            stop();
        }
    }

    public final synchronized void start() {
        if (enabled && ringtone == null) {
            ringtone = RingtoneManager.getRingtone(context, Settings.System.DEFAULT_RINGTONE_URI);
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    public final synchronized void stop() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
    }
}
