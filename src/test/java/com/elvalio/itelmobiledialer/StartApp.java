package com.elvalio.itelmobiledialer;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.dialer.SettingsActivity;
import com.elvalio.itelmobiledialer.dialer.SignupActivity;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.util.CountrySelectionActivity;
import com.elvalio.itelmobiledialer.video.IncomingVideoCallAcitivity;
import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import standin.Switch;

/** The README's start command; -Dprovisioning=ip:port uses a stand-in started separately, -Dstandin="A=1 B=2" gives options to its own. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        String provisioning = System.getProperty("provisioning"), typed = System.getProperty("type_op_code"), shown = null,
                call = System.getProperty("call"), callShown = "closed", videoCall = System.getProperty("video_call");
        VideoCallFrameActivity videoShown = null;
        IncomingVideoCallAcitivity ringing = null;
        int[] played = {0};
        AppHost.videoHardware(d -> {
            if (played[0]++ % 20 == 0) {
                System.out.println("StartApp: video frames played " + played[0]);
            }
        });
        long hangUp = 0, pressAt = 0;
        String[] signup = System.getProperty("signup", "").split(",");
        String suShown = "", balance = "", splash = "", presence = "", settings = System.getProperty("settings"),
                chat = System.getProperty("chat");
        ArrayList<String> press = new ArrayList<>(Arrays.asList(System.getProperty("press", "").split(",")));
        boolean missed = false;
        Switch standin = provisioning == null ? Switch.start(System.getProperty("standin", "port=5060").split(" ")) : null;
        AppHost host = new AppHost();
        if (standin != null) {
            host.pointAt(standin);
        } else {
            host.app.getSharedPreferences("MobileDialer", 0).edit().putString("provisioning_servers", provisioning).commit();
        }
        host.store(System.getProperty("username"), System.getProperty("password"), System.getProperty("op_code"));
        host.launch();
        boolean asked = false;
        for (long end = System.currentTimeMillis() + 1000L * Long.getLong("seconds", 30); System.currentTimeMillis() < end; ) {
            host.await(() -> false, 100);
            // the clock follows real time (delayed tasks)
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean asks = host.operatorQuestion() != null;
            if (asks && !asked) {
                System.out.println("StartApp: the app asks for the operator code" + (typed == null ? " (-Dtype_op_code=)" : ", typing " + typed));
                if (typed != null) {
                    host.answerOperatorCode(typed);
                }
            }
            asked = asks;
            splash = show("splash", splash, host.activity(RootActivity.class), R.id.splash_status);
            String status = host.dialpadStatus();
            if (status != null && !status.equals(shown)) {
                System.out.println("StartApp: dialpad shows " + (shown = status));
            }
            // -Dcall=number dials once registered, -Danswer=true answers, -Dhang_up=seconds ends the call that long after its screen changed
            ITelMobileDialerGUI dialpad = host.activity(ITelMobileDialerGUI.class);
            // -Dno_network=true: no network once registered; -Dpress=balance_button,top_up: pressed one every 2 s
            if ("Registered".equals(status) && Boolean.getBoolean("no_network")) {
                Shadows.shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            }
            if ("Registered".equals(status) && !press.isEmpty() && press.get(0).length() > 0 && System.currentTimeMillis() > pressAt) {
                dialpad.findViewById(R.id.class.getField(press.remove(0)).getInt(null)).performClick();
                pressAt = System.currentTimeMillis() + 2000;
            }
            balance = show("dialpad", balance, dialpad, R.id.balance);
            // -Dsettings="pin=4321 presence_status=1 g_on_call_through": typed, chosen (by place) or checked in the settings, saved
            if (settings != null && "Registered".equals(status)) {
                dialpad.findViewById(R.id.settings).performClick();
                host.pump();
                SettingsActivity screen = host.activity(SettingsActivity.class);
                for (String[] setting : Arrays.stream(settings.split(" ")).map(x -> x.split("=")).toArray(String[][]::new)) {
                    View view = screen.findViewById(R.id.class.getField(setting[0]).getInt(null));
                    if (view instanceof EditText) {
                        ((EditText) view).setText(setting[1]);
                    } else if (view instanceof Spinner) {
                        ((Spinner) view).setSelection(Integer.parseInt(setting[1]));
                    } else {
                        ((RadioButton) view).setChecked(true);
                    }
                }
                screen.findViewById(R.id.save).performClick();
                settings = null;
            }
            // -Dchat=number opens the chat with it once registered: its presence shows
            if (chat != null && "Registered".equals(status)) {
                ((EditText) dialpad.findViewById(R.id.number)).setText(chat);
                dialpad.findViewById(R.id.message).performClick();
                chat = null;
            }
            SendMessageActivity chatScreen = host.activity(SendMessageActivity.class);
            ImageView peer = chatScreen == null ? null : chatScreen.findViewById(R.id.presence_status);
            int image = peer == null || peer.getDrawable() == null ? 0 : Shadows.shadowOf(peer.getDrawable()).getCreatedFromResId();
            if (image > 0 && !host.app.getResources().getResourceEntryName(image).equals(presence)) {
                System.out.println("StartApp: chat presence " + (presence = host.app.getResources().getResourceEntryName(image)));
            }
            // -Dsignup=country,number: the country picked through the search, then the number sent
            SignupActivity su = host.activity(SignupActivity.class);
            if (su != null && signup.length == 2) {
                su.findViewById(R.id.signup_country).performClick();
                host.pump();
                CountrySelectionActivity pick = host.activity(CountrySelectionActivity.class);
                ((TextView) pick.findViewById(R.id.country_search_edittext)).setText(signup[0]);
                ((ListView) pick.findViewById(R.id.country_list)).performItemClick(null, 0, 0);
                Shadows.shadowOf(su).receiveResult(new Intent(su, CountrySelectionActivity.class), -1, Shadows.shadowOf(pick).getResultIntent());
                ((TextView) su.findViewById(R.id.signup_phone)).setText(signup[1]);
                su.findViewById(R.id.signup_button).performClick();
                signup = new String[0];
            }
            suShown = show("sign-up screen", suShown, su, R.id.signup_status);
            if (call != null && "Registered".equals(status)) {
                ((EditText) dialpad.findViewById(R.id.number)).setText(call);
                dialpad.onClick(dialpad.findViewById(R.id.call));
                call = null;
            }
            CallFrameGUIActivity screen = host.activity(CallFrameGUIActivity.class);
            String now = screen == null || screen.isFinishing() ? "closed" : ((TextView) screen.findViewById(R.id.call_status)).getText().toString();
            if (!now.equals(callShown)) {
                System.out.println("StartApp: call screen " + (callShown = now));
                hangUp = System.currentTimeMillis() + 1000L * Long.getLong("hang_up", 9999);
                if (now.equals("Incoming call") && Boolean.getBoolean("answer")) {
                    screen.onClick(screen.findViewById(R.id.answer_button));
                }
            }
            if (!now.equals("closed") && System.currentTimeMillis() > hangUp) {
                screen.onClick(screen.findViewById(R.id.endcall_button));
            }
            // -Dvideo_call=number places a video call; -Danswer and -Dhang_up act on it too; the camera gives a frame each round
            if (videoCall != null && "Registered".equals(status)) {
                ((EditText) dialpad.findViewById(R.id.number)).setText(videoCall);
                dialpad.onClick(dialpad.findViewById(R.id.video_call));
                videoCall = null;
            }
            IncomingVideoCallAcitivity ring = host.activity(IncomingVideoCallAcitivity.class);
            if (ring != null && ring != ringing && Boolean.getBoolean("answer")) {
                (ringing = ring).onClick(ring.findViewById(R.id.video_answer));
            }
            VideoCallFrameActivity video = host.activity(VideoCallFrameActivity.class);
            boolean open = video != null && !video.isFinishing();
            if (open && video != videoShown) {
                System.out.println("StartApp: video call screen open");
                AppHost.videoSurfaces(videoShown = video, true);
                hangUp = System.currentTimeMillis() + 1000L * Long.getLong("hang_up", 9999);
            } else if (open) {
                AppHost.cameraFrame();
                if (System.currentTimeMillis() > hangUp) {
                    video.onClick(video.findViewById(R.id.endcall_button));
                }
            } else if (videoShown != null) {
                System.out.println("StartApp: video call screen closed");
                AppHost.videoSurfaces(videoShown, false);
                videoShown = null;
            }
            if (!missed && Shadows.shadowOf(host.app.getSystemService(NotificationManager.class)).getNotification(10003) != null) {
                System.out.println("StartApp: missed call notification");
                missed = true;
            }
        }
        host.stop();
        if (standin != null) {
            standin.stop();
        }
    }

    private static String show(String screen, String shown, android.app.Activity a, int id) {
        String now = a == null ? shown : ((TextView) a.findViewById(id)).getText().toString();
        if (!now.equals(shown)) {
            System.out.println("StartApp: " + screen + " shows " + now);
        }
        return now;
    }
}
