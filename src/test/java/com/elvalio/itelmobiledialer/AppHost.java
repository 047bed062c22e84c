package com.elvalio.itelmobiledialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.DatabaseHelper;
import com.elvalio.itelmobiledialer.customview.CameraController;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.Switch;

// hosts the app as Android would: the launcher activity, then the service and the screens the app starts
public final class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public ServiceController<DialerService> service;
    // the latest intent the phone's own apps ran (a call-through call)
    public Intent phoneRan;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private Switch network;

    public AppHost() {
        SIPProvider.config = new StunInfo();
        // the platform trusts the stand-ins' certificate, as a phone trusts the operator's
        System.setProperty("javax.net.ssl.trustStore", Switch.KEY_STORE.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
    }

    // a switch stand-in on free ports, with these options, the app pointed at it
    public Switch standin(String... options) throws IOException {
        List<String> args = new ArrayList<>(Arrays.asList("port=0", "provisioning=0", "tunnel=0", "dns=0", "http=0"));
        args.addAll(Arrays.asList(options));
        Switch standin = Switch.start(args.toArray(new String[0]));
        pointAt(standin);
        return standin;
    }

    public void pointAt(Switch standin) {
        this.network = standin;
        app.getSharedPreferences("MobileDialer", 0).edit()
                .putString("provisioning_servers", "127.0.0.1:" + standin.provisioningPort)
                .putString("tunnel_port", "" + standin.tunnelPort).putString("dns_servers", "127.0.0.1:" + standin.dnsPort)
                .putString("provisioning_page", "http://127.0.0.1:" + standin.httpPort + "/provisioning").commit();
    }

    // the account and operator code as sign-up leaves them; null is left out
    public void store(String... usernamePasswordOpCode) {
        String[] keys = {"username", "password", "op_code"};
        for (int i = 0; i < keys.length; i++) {
            if (usernamePasswordOpCode[i] != null) {
                app.getSharedPreferences("MobileDialer", 0).edit().putString(keys[i], usernamePasswordOpCode[i]).commit();
            }
        }
    }

    public void launch() {
        activities.add(Robolectric.buildActivity(RootActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup());
    }

    public void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        // the phone network hands a text message the phone sent to the stand-in
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        if (sms != null && network != null) {
            shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
            try {
                network.textMessage(sms.getDestinationAddress(), sms.getText());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            service = service != null ? service : Robolectric.buildService(DialerService.class, next).create();
            service.withIntent(next).startCommand(0, 1);
        }
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
        }
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() == null) {
                System.out.println("AppHost: the phone runs " + (phoneRan = next).getAction() + " " + next.getDataString());
                continue;
            }
            if (clearTop(next)) {
                continue;
            }
            try {
                activities.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup());
            } catch (Exception | LinkageError e) {
                System.out.println("AppHost: cannot open " + next + ": " + e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // SINGLE_TOP|CLEAR_TOP to an open activity: those above it close, it gets the intent
    private boolean clearTop(Intent next) {
        int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        for (int i = activities.size() - 1; i >= 0 && (next.getFlags() & flags) == flags; i--) {
            if (activities.get(i).get().getClass().getName().equals(next.getComponent().getClassName())
                    && !activities.get(i).get().isDestroyed()) {
                for (int j = activities.size() - 1; j > i; j--) {
                    if (!activities.get(j).get().isDestroyed()) {
                        activities.get(j).pause().stop().destroy();
                    }
                }
                activities.get(i).newIntent(next);
                return true;
            }
        }
        return false;
    }

    public boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            pump();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    // the latest open activity of the type, or null
    public <T extends Activity> T activity(Class<T> type) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (type.isInstance(activities.get(i).get()) && !activities.get(i).get().isDestroyed()) {
                return type.cast(activities.get(i).get());
            }
        }
        return null;
    }

    public String dialpadStatus() {
        ITelMobileDialerGUI dialpad = activity(ITelMobileDialerGUI.class);
        return dialpad == null ? null : ((TextView) dialpad.findViewById(R.id.display_status)).getText().toString();
    }

    public AlertDialog operatorQuestion() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public boolean answerOperatorCode(String code) {
        AlertDialog dialog = operatorQuestion();
        if (dialog != null) {
            ((EditText) shadowOf(dialog).getView()).setText(code);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        return dialog != null;
    }

    // the host's camera (one) and H.264 codecs (frames up to 640x480): a frame is encoded as one 2004-byte IDR NAL unit, decoded ones go to the sink
    public static void videoHardware(Consumer<byte[]> decoded) {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        for (String type : new String[] {"video/avc", "video/3gpp"}) {
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(type).setIsEncoder(true).setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true).setColorFormats(new int[] {21})
                            .setMediaFormat(MediaFormat.createVideoFormat(type, 320, 240)).build()).build());
            ShadowMediaCodec.addEncoder(type, new ShadowMediaCodec.CodecConfig(460800, 4000, (in, out) ->
                    out.put(new byte[] {0, 0, 1, 0x65}).put(in.limit(in.position() + 2000))));
        }
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(9999, 9999, (in, out) -> {
            byte[] d = new byte[in.remaining()];
            in.get(d);
            decoded.accept(d);
        }));
    }

    // a video call screen's surfaces created (or destroyed) as the platform does
    public static void videoSurfaces(Activity screen, boolean create) {
        for (int id : new int[] {R.id.cameraPreview, R.id.videoPlayer}) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(id)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback c : holder.getCallbacks()) {
                if (create) {
                    c.surfaceCreated(holder);
                } else {
                    c.surfaceDestroyed(holder);
                }
            }
        }
    }

    // a preview frame of the open camera, at its preview size
    public static void cameraFrame() {
        Camera camera = ReflectionHelpers.getStaticField(CameraController.class, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
    }

    public void stop() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isDestroyed()) {
                activities.get(i).pause().stop().destroy();
            }
        }
        if (service != null) {
            service.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // the service's closeDatabases leaves a fresh helper on this application behind
        DatabaseHelper.getInstance(app).release();
    }
}
