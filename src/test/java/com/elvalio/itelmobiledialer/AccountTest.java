package com.elvalio.itelmobiledialer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialer.SignupActivity;
import com.elvalio.itelmobiledialer.dialer.SignupActivityWithSMS;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CountryData;
import com.elvalio.itelmobiledialer.util.CountrySelectionActivity;
import com.elvalio.itelmobiledialer.util.DialNumberEncoder;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;
import java.util.Arrays;

import standin.Switch;

// sign-up, balance, top-up and call-through against the switch stand-in
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountTest {
    final AppHost host = new AppHost();
    Switch standin;

    @After
    public void tearDown() {
        host.stop();
        if (standin != null) standin.stop();
    }

    void start(String user, String... options) throws Exception {
        standin = host.standin(options);
        host.store(user, user == null ? null : "secret", "1234");
        host.launch();
    }

    ITelMobileDialerGUI dialpad(String user, String... options) throws Exception {
        start(user, options);
        assertTrue(host.await(() -> "Registered".equals(host.dialpadStatus()), 10000));
        return host.activity(ITelMobileDialerGUI.class);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    void click(Activity a, int id, String balance) throws Exception {
        a.findViewById(id).performClick();
        assertTrue(host.await(() -> text(a, R.id.balance).equals("Balance: " + balance), 5000));
    }

    @Test
    public void signupWithCountryPickedThroughIndexAndSearch() throws Exception {
        start(null, "SIGNUP_NUMBERS=+15550101", "TRANSPORT=tcp");
        assertTrue(host.await(() -> host.activity(SignupActivityWithSMS.class) != null, 10000));
        SignupActivity signup = host.activity(SignupActivityWithSMS.class);
        signup.findViewById(R.id.signup_country).performClick();
        host.pump();
        CountrySelectionActivity pick = host.activity(CountrySelectionActivity.class);
        View index = pick.findViewById(R.id.side_index);
        long t = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(t, t, 0, 1, index.getHeight() * 20.5f / 25, 0));
        ListView list = pick.findViewById(R.id.country_list);
        assertEquals("U", text(pick, R.id.scroll_text));
        assertEquals("Uganda", CountryData.countryNames[list.getSelectedItemPosition()]);
        ((TextView) pick.findViewById(R.id.country_search_edittext)).setText("united s");
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        shadowOf(signup).receiveResult(new Intent(signup, CountrySelectionActivity.class), -1, shadowOf(pick).getResultIntent());
        assertEquals("United States (+1)", text(signup, R.id.signup_country));
        ((TextView) signup.findViewById(R.id.signup_phone)).setText("555-0001");
        signup.findViewById(R.id.signup_button).performClick();
        assertTrue(host.await(() -> text(signup, R.id.signup_status).startsWith("Sign-up failed"), 5000));
        ((TextView) signup.findViewById(R.id.signup_phone)).setText("0555 0009");
        signup.findViewById(R.id.signup_button).performClick();
        // the SMS held back: no acknowledgement and no account until it reaches the stand-in
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        assertFalse(host.await(() -> standin.accounts.containsKey("1234 15550009"), 2000));
        assertEquals("Signing up…", text(signup, R.id.signup_status));
        standin.textMessage(sms.getDestinationAddress(), sms.getText());
        assertTrue(host.await(() -> "Registered".equals(host.dialpadStatus()), 10000));
        assertEquals(standin.accounts.get("1234 15550009").password, host.app.getSharedPreferences("MobileDialer", 0).getString("password", ""));
        assertEquals("15550009", AccountManager.get(host.app).getAccounts()[0].name);
    }

    @Test
    public void balanceOverEachTransportAndTopUp() throws Exception {
        ITelMobileDialerGUI pad = dialpad("15550002", "HEADER_LENGTH=4", "XOR_ENCODING=1");
        click(pad, R.id.balance_button, "5.50");
        click(pad, R.id.top_up, "10.50");
        SIPProvider.getConfig().useTCPforSignaling = true;
        click(pad, R.id.balance_button, "10.50");
        SIPProvider.getConfig().useTLSforSignaling = true;
        click(pad, R.id.balance_button, "10.50");
    }

    @Test
    public void callThroughWithoutNetworkDialsTheAccessStringAndFollowsTheCallLog() throws Exception {
        SharedPreferences p = host.app.getSharedPreferences("MobileDialer", 0);
        p.edit().putString("PIN", "4321").commit();
        ITelMobileDialerGUI pad = dialpad("15550001", "CALLTHROUGH=1");
        shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ((TextView) pad.findViewById(R.id.number)).setText("+44207");
        pad.findViewById(R.id.call).performClick();
        Intent call = null;
        for (long end = System.currentTimeMillis() + 3000; call == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            call = shadowOf(host.app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:%2B15550100%2C0%234321%2344207%23", call.getDataString());
        for (Object[] row : new Object[][] {{"+15550100", 3}, {"+15550199", 2}, {"+15550100,0#4321", 2}}) {
            assertFalse(DialerService.isCallAllowed);
            RoboCursor log = new RoboCursor();
            log.setColumnNames(Arrays.asList("number", "date", "type"));
            log.setResults(new Object[][] {{row[0], System.currentTimeMillis(), row[1]}});
            shadowOf(host.app.getContentResolver()).setCursor(Uri.parse("content://call_log/calls"), log);
            host.app.getContentResolver().notifyChange(Uri.parse("content://call_log/calls"), null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(DialerService.isCallAllowed);
        SIPProvider.getConfig().DID_AUTHENTICATION_TYPE = 2;
        p.edit().putString("PIN", "").putString("pass", "34").commit();
        assertEquals("+15550100,0#34#44#", Uri.decode(DialNumberEncoder.encode("0044", p)));
    }
}
