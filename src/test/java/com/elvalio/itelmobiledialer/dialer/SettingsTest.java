package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.elvalio.itelmobiledialer.ims.MessagesTest;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.Switch;

// the settings screen, opened from the dialpad, against what call-through, presence and the video encoder read
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    final MessagesTest m = new MessagesTest();

    @After
    public void tearDown() {
        m.tearDown();
    }

    @Test
    public void callThroughOnMobileDataWithPinBusyAndHighBitrate() throws Exception {
        m.open("60", "1");
        Switch.Msg watch = m.msg("SUBSCRIBE", "Type", "0", "Key", "1");
        watch.body = "<15550001>";
        m.send(watch);
        ITelMobileDialerGUI pad = m.host.activity(ITelMobileDialerGUI.class);
        pad.findViewById(R.id.settings).performClick();
        m.host.pump();
        SettingsActivity settings = m.host.activity(SettingsActivity.class);
        assertEquals("+15550100", ((EditText) settings.findViewById(R.id.access)).getText().toString());
        ((RadioButton) settings.findViewById(R.id.g_on_call_through)).setChecked(true);
        ((EditText) settings.findViewById(R.id.pin)).setText("4321");
        ((Spinner) settings.findViewById(R.id.presence_status)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.video_bitrate)).setSelection(0);
        settings.findViewById(R.id.save).performClick();
        m.host.pump();
        // the other side is told busy; the encoder's rate is the first
        while (!"2".equals(m.receive("NOTIFY").get("Status"))) {
            m.host.pump();
        }
        assertEquals(0, m.host.app.getSharedPreferences("MobileDialer", 0).getInt("video_bitrate", 2));
        // the operator offers call-through: on mobile data the dialpad's Call dials the access number, language and PIN
        SIPProvider.getConfig().CALLTHROUGH = true;
        ((EditText) pad.findViewById(R.id.number)).setText("+44207");
        pad.findViewById(R.id.call).performClick();
        // the call goes 300 ms later, on the service's clock
        assertTrue(m.host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return m.host.phoneRan != null;
        }, 3000));
        assertEquals(Intent.ACTION_CALL, m.host.phoneRan.getAction());
        assertEquals("tel:%2B15550100%2C0%234321%2344207%23", m.host.phoneRan.getDataString());
    }
}
