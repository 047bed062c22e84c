package com.elvalio.itelmobiledialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.util.ForegroundTracker;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.Switch;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppHost host = new AppHost();
    private Switch standin;

    @Before
    public void setUp() throws Exception {
        standin = host.standin();
    }

    @After
    public void tearDown() {
        host.stop();
        standin.stop();
    }

    private boolean dialpadShows(String status) throws InterruptedException {
        return host.await(() -> status.equals(host.dialpadStatus()), 10000);
    }

    @Test
    public void withOperatorCodeAndAccountTheDialpadShowsRegistered() throws Exception {
        host.store("15550001", "secret", "1234");
        host.launch();
        assertTrue(dialpadShows("Registered"));
        assertEquals("Application Running", shadowOf(host.service.get()).getLastForegroundNotification()
                .extras.getCharSequence("android.text").toString());
    }

    @Test
    public void aWrongPasswordShowsInvalidLogin() throws Exception {
        host.store("15550001", "wrong", "1234");
        host.launch();
        assertTrue(dialpadShows("Invalid login"));
    }

    @Test
    public void withoutOperatorCodeTheAppAsksForItThenRegisters() throws Exception {
        host.store("15550001", "secret", null);
        host.launch();
        assertTrue(host.await(() -> host.answerOperatorCode("9999"), 3000));
        RootActivity splash = host.activity(RootActivity.class);
        assertTrue(host.await(() -> "Invalid operator code".equals(((TextView) splash.findViewById(R.id.splash_status)).getText().toString())
                && host.answerOperatorCode("1234"), 10000));
        assertTrue(dialpadShows("Registered"));
    }

    @Test
    public void whenTheNetworkComesBackItRegistersAtOnce() throws Exception {
        host.store("15550001", "secret", "1234");
        host.launch();
        assertTrue(dialpadShows("Registered"));
        ConnectivityManager connectivity = host.app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.pump();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        standin.bindings.clear();
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(host.await(() -> standin.bindings.containsKey("15550001"), 5000));
        assertTrue(dialpadShows("Registered"));
    }

    @Test
    public void screenOffPausesTheRegistrationWhenTheAlarmGoesOffScreenOnCancelsItAndReopeningRegistersAgain() throws Exception {
        host.store("15550002", "secret", "1234");
        host.launch();
        assertTrue(host.await(() -> standin.bindings.containsKey("15550002"), 10000));
        ShadowAlarmManager alarms = shadowOf(host.app.getSystemService(AlarmManager.class));
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        host.pump();
        assertNull(alarms.peekNextScheduledAlarm());
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.pump();
        ForegroundTracker.activityPaused();
        alarms.peekNextScheduledAlarm().operation.send();
        assertTrue(host.await(() -> host.service == null, 5000));
        assertFalse(standin.bindings.containsKey("15550002"));
        // opened again while the process lives
        host.launch();
        assertTrue(host.await(() -> standin.bindings.containsKey("15550002"), 10000));
        assertTrue(dialpadShows("Registered"));
    }
}
