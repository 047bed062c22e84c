/*
 * Runs as a long-lived Android service that keeps a SIP registration going and routes calls,
 * messages and group events between the signalling layer and the app's screens. onCreate wires
 * everything up. It starts a background HandlerThread whose handler, serviceHandler, runs most
 * posted tasks, then registers telephony, broadcast, contacts and call-log listeners, takes CPU
 * and Wi-Fi locks and starts registration; onDestroy undoes these. Screens are updated only
 * through local broadcasts on a few fixed actions (dialpad, dialer, splash, message, signup), each
 * carrying a single extra. Several mutable static fields (instance, serviceState, callFinished,
 * the registration and call-through flags) are shared with other classes. When the screen is off,
 * onStartCommand arms an alarm that restarts the service three minutes later with an extra that
 * posts a registration stop.
 */
package com.elvalio.itelmobiledialer.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.calllog.CallLogObserver;
import com.elvalio.itelmobiledialer.database.CallThroughRecord;
import com.elvalio.itelmobiledialer.database.DatabaseHelper;
import com.elvalio.itelmobiledialer.database.MessageRecord;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.dialer.SignupActivity;
import com.elvalio.itelmobiledialer.dialer.SignupActivityWithSMS;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.media.Ringer;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.sms.NewSMSActivity;
import com.elvalio.itelmobiledialer.topup.TopUpClient;
import com.elvalio.itelmobiledialer.util.CallNotifier;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.ContactWrapper;
import com.elvalio.itelmobiledialer.util.DialNumberEncoder;
import com.elvalio.itelmobiledialer.util.ServiceState;
import com.elvalio.itelmobiledialer.video.IncomingVideoCallAcitivity;
import com.elvalio.itelmobiledialer.video.OutgoingVideoCallerAcitivity;
import com.elvalio.itelmobiledialer.video.VideoCallSupport;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound clients receive a DialerBinder wrapping this instance; the static helpers below take the
 * service as a parameter rather than using this.
 */
public class DialerService extends Service {
    SIPProvider sipProvider;
    /**
     * Built in onCreate on the background looper; createMessage, postMessage and every post...
     * method dereference it, so they work only after onCreate has run.
     */
    ServiceHandler serviceHandler = null;
    private final IBinder binder = new DialerBinder(this);

    public final String getSwitchIp() {
        return this.preferences.getString("switch_ip", "0.0.0.0");
    }

    public final byte[] getIvr() {
        // Bytes of the stored string in the platform default charset; an empty array when nothing
        // is stored.
        return this.preferences.getString("ivr", "").getBytes();
    }

    public final int getSwitchPort() {
        // Stored as a string and parsed on every call, so "0" is returned when unset and a
        // non-numeric stored value throws NumberFormatException.
        return Integer.parseInt(this.preferences.getString("switch_port", "0"));
    }

    public final String getUsername() {
        return this.preferences.getString("username", "");
    }

    public final String getPassword() {
        return this.preferences.getString("password", "");
    }

    public final String getPhone() {
        return this.preferences.getString("phone", "");
    }

    private String getAccess() {
        // Read only by saveAccess, which uses an empty value to decide whether to write.
        return this.preferences.getString("access", "");
    }

    /**
     * Listens for LISTEN_CALL_STATE from onCreate until onDestroy switches it to LISTEN_NONE.
     */
    private CallStateListener callStateListener = new CallStateListener(this);
    /**
     * Registered on ContactsContract.Contacts with descendant notifications in onCreate and
     * removed in onDestroy.
     */
    private final ContentObserver contactsObserver = new ContactsObserver(this);
    /**
     * The private "MobileDialer" preferences file; null until onCreate assigns it, so every getter
     * above depends on onCreate having reached that point.
     */
    SharedPreferences preferences;

    public final String getOpCode() {
        return this.preferences.getString("op_code", "");
    }

    DatabaseHelper dialerDb;
    StunInfo stunInfo;

    /**
     * Only the list reference is volatile; changes to the list's contents get no visibility or
     * locking from it.
     */
    public static volatile List callRecords = new ArrayList<>();

    /**
     * updateInfo, updateDisplayStatus, updateRegistrationImage and updateBalance write into this
     * object without a null check, so it must be assigned before any of them runs.
     */
    public static volatile ServiceState serviceState;

    public static Object listLock = new Object();
    // the phone book snapshot presence subscribes to; listLock is notified once it is set
    public static volatile ContactWrapper phoneBook = null;
    // the contact ids subscribed to so far
    public static ArrayList subscribedIds = null;
    /**
     * callThrough sets this to true and clears isCallAllowed at the same time.
     */
    public static boolean callThroughActive = false;
    public static boolean isCallAllowed = true;
    // the latest call has ended: a call screen opening after it closes at once
    public static volatile boolean callFinished = false;
    static boolean isScreenIgnored = false;
    public static boolean signupInProgress = false;
    /**
     * One Runnable instance; checkRegistration starts it on a fresh Thread each time it finds the
     * network up and an op code present.
     */
    private RegistrationTask registrationTask = new RegistrationTask(this);
    private ArrayList outgoingNumbers = null;
    AlarmManager alarmManager = null;
    /**
     * Restarts this service with the "stop_registration_and_unpublish" extra; created in onCreate
     * with FLAG_CANCEL_CURRENT and reused by schedulePauseRegistration for both cancel and set.
     */
    PendingIntent pauseIntent = null;
    Runnable pauseRegistrationTask = new PauseRegistrationTask(this);
    Runnable resumeRegistrationTask = new ResumeRegistrationTask(this);
    Runnable keepAliveTask = new KeepAliveTask(this);
    Runnable reconnectTask = new ReconnectTask(this);
    private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
    private BroadcastReceiver dialerGuiReceiver = new DialerGuiReceiver(this);
    /**
     * A single instance reused for every received message: handleReceivedMessage sets its fields
     * and then posts it to serviceHandler.
     */
    MessageNotifier messageNotifier = new MessageNotifier(this);

    public static String versionName;
    private PowerManager.WakeLock cpuWakeLock;
    private WifiManager.WifiLock wifiLock;

    public static Object sharedLock = new Object();
    public static volatile boolean pauseRequested = false;
    /**
     * checkRegistration treats a true value as network available without asking the system;
     * onDestroy resets it.
     */
    public static volatile boolean isConnected = false;
    public static volatile boolean KILL_PENDING = true;

    private CallLogObserver callLogObserver;

    private CallThroughRecord callThroughInfo = new CallThroughRecord();

    long lastCheckTime = 0L;
    long lastRetryTime = 0L;
    long retryDelay = 2000L;

    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    private ContentResolver contentResolver;

    public static boolean isStarted = false;
    private String operatorName;
    private String operatorWebsite;
    private Ringer ringer;
    private CallNotifier notifier;

    /**
     * Set early in onCreate and cleared in onDestroy; finishCall stops the service through this
     * field.
     */
    static DialerService instance = null;

    BroadcastReceiver outgoingCallReceiver = new OutgoingCallReceiver(this);

    /**
     * Maps a numeric status code to a localized string: codes 1 to 22 each have a string, and any
     * other code gives an empty string. For example, pauseRegistration passes 2 and shows the
     * "unregistered" text.
     */
    public final String getStatusText(int statusCode) {
        String statusText = "";
        switch (statusCode) {
            case 1:
                statusText = this.getString(R.string.registering);
                break;
            case 2:
                statusText = this.getString(R.string.unregistered);
                break;
            case 3:
                statusText = this.getString(R.string.registered);
                break;
            case 7:
                statusText = this.getString(R.string.invalid_login);
                break;
            case 5:
                statusText = this.getString(R.string.invalid_code);
                break;
            case 6:
                statusText = this.getString(R.string.incoming_call);
                break;
            case 8:
                statusText = this.getString(R.string.call_progressing);
                break;
            case 4:
                statusText = this.getString(R.string.connected);
                break;
            case 9:
                statusText = this.getString(R.string.group_has_been_created);
                break;
            case 10:
                statusText = this.getString(R.string.someone_has_added_you_to_this_group);
                break;
            case 11:
                statusText = this.getString(R.string.you_have_left_the_group);
                break;
            case 12:
                statusText = this.getString(R.string.someone_has_added_someone_to_group);
                break;
            case 15:
                statusText = this.getString(R.string.you_have_added_someone_to_this_group);
                break;
            case 13:
                statusText = this.getString(R.string.you_have_changed_group_name);
                break;
            case 14:
                statusText = this.getString(R.string.someone_has_changed_group_name);
                break;
            case 16:
                statusText = this.getString(R.string.someone_has_removed_you_from_the_group);
                break;
            case 17:
                statusText = this.getString(R.string.you_left_the_group);
                break;
            case 18:
                statusText = this.getString(R.string.someone_left_group);
                break;
            case 19:
                statusText = this.getString(R.string.you_have_removed_someone_from_group);
                break;
            case 20:
                statusText = this.getString(R.string.someone_has_removed_someone_from_the_group);
                break;
            case 21:
                statusText = this.getString(R.string.balance_colon);
                break;
            case 22:
                statusText = this.getString(R.string.opcode);
                break;
        }
        return statusText;
    }

    private BroadcastReceiver newOutgoingCallReceiver = new NewOutgoingCallReceiver(this);

    private BroadcastReceiver shutdownReceiver = new ShutdownReceiver(this);

    /**
     * Set to true only at the end of onStunProcessed, after both screen broadcasts have been sent.
     */
    boolean stunProcessed = false;

    /**
     * Does nothing while a call is active or before a provider exists. Otherwise it stops and
     * unregisters, updates the dialpad, waits 500 ms, clears the registration and presence flags,
     * tells the splash and message screens to exit, waits a further 250 ms and stops the service.
     * The sleeps block the calling thread for 750 ms in total.
     */
    static void pauseRegistration(DialerService service) {
        if (service.sipProvider != null && !SIPProvider.callActive) {
            Log.d("DialerService", "Pausing registration...");
            service.sipProvider.stopRegistration();
            service.sipProvider.setRegistrationStatus(0);
            service.sipProvider.unregister();
            service.updateRegistrationImage(false);
            service.updateDisplayStatus(service.getStatusText(2));
            service.updateBalance("");
            try {
                Thread.sleep(500L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SIPProvider.registered = false;
            SIPProvider.presencePublished = false;
            Intent splashIntent = new Intent("splash_intent");
            splashIntent.putExtra("exit", "exit");
            LocalBroadcastManager.getInstance(service).sendBroadcast(splashIntent);
            Intent messageIntent = new Intent("com.elvalio.itelmobiledialer.messageintent");
            messageIntent.putExtra("exit", "exit");
            LocalBroadcastManager.getInstance(service).sendBroadcast(messageIntent);
            try {
                Thread.sleep(250L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            service.stopSelf();
        }
    }

    static void openMessageScreen(DialerService service, String number) {
        // The IM flag from the STUN data is checked first, so the not-registered toast appears
        // only when IM is available.
        if (!service.stunInfo.IM) {
            Toast.makeText(service, R.string.im_not_available, Toast.LENGTH_LONG).show();
            return;
        }
        if (!SIPProvider.registered) {
            Toast.makeText(service, R.string.dialer_not_registered, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(service, SendMessageActivity.class);
            // The target number is encoded against the account username before it is handed to the
            // message screen.
            intent.putExtra("number", DialNumberEncoder.encode(number, service.getUsername()));
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
            // context rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
        }
    }

    static void startSyncThread(DialerService service) {
        new SyncThread(service).start();
    }

    /**
     * Blanks the shown balance first and then asks the provider for a new one; with no provider
     * the balance simply stays blank.
     */
    static void refreshBalance(DialerService service) {
        service.updateBalance("");
        if (service.sipProvider != null) {
            service.sipProvider.requestBalance();
        }
    }

    @Override
    public void onCreate() {
        this.ringer = new Ringer(this);
        signupInProgress = false;
        this.notifier = CallNotifier.getInstance(this);
        // Puts the service in the foreground straight away, before any of the slower setup below.
        this.notifier.showForegroundNotification(this);

        // Assigned before ServiceInitializer and DatabaseHelper run, so the static field is
        // already set while they execute.
        instance = this;

        new ServiceInitializer(this).initialize();

        try {
            // If the package lookup fails, versionName keeps its earlier value, which is null on
            // first start.
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        this.dialerDb = DatabaseHelper.getInstance(instance);

        // Background-priority thread that runs everything posted to serviceHandler; onDestroy
        // quits its looper.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        serviceHandler = new ServiceHandler(thread.getLooper());

        this.preferences = getSharedPreferences("MobileDialer", MODE_PRIVATE);

        // Started only after preferences is assigned, so it can read settings.
        new StartupTask(this).execute();

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, DialerService.class);
        intent.putExtra("stop_registration_and_unpublish", "");
        // Request code 9478 identifies this PendingIntent; FLAG_CANCEL_CURRENT replaces any
        // earlier one created by a previous instance of the service.
        this.pauseIntent = PendingIntent.getService(this, 9478, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
        LocalBroadcastManager.getInstance(this).registerReceiver(dialerGuiReceiver,
                new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));

        // System broadcast for calls dialed through the phone app; callThrough also sends the
        // app's own "outgoingcall" action, which is caught by the receiver registered next.
        registerReceiver(newOutgoingCallReceiver, new IntentFilter("android.intent.action.NEW_OUTGOING_CALL"));

        registerReceiver(outgoingCallReceiver, new IntentFilter("com.elvalio.itelmobiledialer.outgoingcall"));

        registerReceiver(shutdownReceiver, new IntentFilter("android.intent.action.ACTION_SHUTDOWN"));

        IntentFilter screenIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        registerReceiver(screenReceiver, screenIntentFilter);

        // Registered on the application context, and onDestroy unregisters it through that same
        // context.
        getApplicationContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI,
                true, contactsObserver);

        checkRegistration();

        contentResolver = getContentResolver();
        // The observer shares callThroughInfo with callThrough, which fills in the number, start
        // time and status before dialing.
        callLogObserver = new CallLogObserver(new Handler(), this, callThroughInfo);

        contentResolver.registerContentObserver(Uri.parse("content://call_log/calls"), true, callLogObserver);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, intentFilter);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        try {
            // A partial wake lock keeps the CPU running with the screen off until onDestroy
            // releases it; if creation fails the error is only logged and the field may stay null,
            // which onDestroy checks.
            cpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MobileDialer");
            cpuWakeLock.acquire();
        } catch (Exception e) {
            Log.e("MobileDialer", "CpuLock: ", e);
        }

        try {
            // Fetched from the application context; WIFI_MODE_FULL keeps Wi-Fi active, and the
            // lock is held until onDestroy.
            wifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                    .createWifiLock(WifiManager.WIFI_MODE_FULL, "MobileDialer");
            wifiLock.acquire();
        } catch (Exception e) {
            Log.e("MobileDialer", "WifiLock: ", e);
        }

        new Thread(new InitTask(this)).start();

        // Video support is decided once per service creation; when unsupported, the flag is
        // cleared and the user is told with a toast.
        if (VideoCallSupport.isSupported()) {
            VideoCallSupport.enabled = true;
            VideoCallSupport.loadSettings(preferences);
        } else {
            VideoCallSupport.enabled = false;
            Toast.makeText(this, R.string.video_calling_is_not_supported, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            if (intent.hasExtra("stop_registration_and_unpublish")) {
                // Run on the background handler rather than inline, so the stop happens off the
                // main thread.
                serviceHandler.post(new StopRegistrationTask(this));
            }
            if (intent.hasExtra("got_push")) {
                serviceHandler.post(new PushReceivedTask(this));
                // Runs on the calling thread right after the task is queued, so it may run before
                // PushReceivedTask does.
                GCMMessageReceiver.handlePush(intent);
            }
        }

        boolean screenOn = false;
        // Display.getState is available from API 20; older releases fall back to
        // PowerManager.isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            // the screen counts as on while any display is not off
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    screenOn = true;
                    break;
                }
            }
        } else {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            screenOn = powerManager.isScreenOn();
        }

        // Each start with the screen off re-arms the alarm, so repeated starts push the pause
        // another three minutes out.
        if (!screenOn) {
            Log.d("DialerService", "Screen is off. scheduling PauseRegistration");
            this.schedulePauseRegistration();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        RootActivity.serviceStopped = true;
        isConnected = false;
        stopForeground(true);
        contentResolver.unregisterContentObserver(callLogObserver);
        instance = null;
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialerGuiReceiver);
        unregisterReceiver(connectivityReceiver);

        unregisterReceiver(newOutgoingCallReceiver);
        unregisterReceiver(shutdownReceiver);
        unregisterReceiver(outgoingCallReceiver);
        unregisterReceiver(screenReceiver);
        getApplicationContext().getContentResolver().unregisterContentObserver(contactsObserver);
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }

        if (cpuWakeLock != null && cpuWakeLock.isHeld()) {
            cpuWakeLock.release();
        }
        sipProvider.shutdown();
        // quitSafely still delivers messages that are already due, but drops delayed ones such as
        // a pending call-through start.
        serviceHandler.getLooper().quitSafely();
        closeDatabases();
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        System.out.println("onTaskRemoved called");
        super.onTaskRemoved(rootIntent);

        closeDatabases();
        stopSelf();
    }

    public final Message createMessage(){
        // Taken from the handler's pool, so its target is serviceHandler; fill it in and pass it
        // to postMessage.
        return serviceHandler.obtainMessage();
    }

    public final void postMessage(Message message) {
        // A null message is ignored rather than sent.
        if (message != null) {
            serviceHandler.sendMessage(message);
        }
    }

    /**
     * Synchronized on the service so overlapping calls from different threads check and start
     * registration one at a time.
     */
    final synchronized void checkRegistration() {
        if (isConnected || DialNumberEncoder.isNetworkAvailable(this)) { // network available
            // An op code shorter than two characters counts as missing, so the splash screen is
            // asked to supply the operator instead of registering.
            if (this.getOpCode().length() >= 2) {
                (new Thread(registrationTask)).start();
            } else {
                this.getOperator();
            }
        } else {
            // The key is sent as spelled here; the splash screen must use the same spelling.
            sendSplashBroadcast("newtork_unavialble", "");
        }
    }

    /**
     * Cancels any pending pause alarm and arms a new one 180000 ms ahead on the elapsed-realtime
     * clock, waking the device. For example, at an elapsedRealtime of 1,000,000 ms it fires at
     * 1,180,000 ms. From KitKat onward set may be batched, so setExact is used to keep the time.
     */
    public final void schedulePauseRegistration() {
        if (alarmManager != null) {
            alarmManager.cancel(pauseIntent);
            Log.d("AlarmManager", "Registration cancelled");
        }
        if (alarmManager != null) {
            // pause registration three minutes from now
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        (SystemClock.elapsedRealtime() + 180000L), pauseIntent);
            } else {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        (SystemClock.elapsedRealtime() + 180000L), pauseIntent);
            }
            Log.d("DialerService", "PauseRegistration scheduled");
        }
    }

    final void placeSipCall(String destination) {
        // The call screen is opened only when a provider exists, but the call thread is started
        // either way.
        Log.i("MobileDialer", destination);
        if (sipProvider != null) {
            // callType 0 means an audio call; any other value opens the video screen with the
            // provider's codec as a string.
            if (sipProvider.callType == 0)
                this.startCallFrame("outgoing", destination);
            else
                this.startVideoCall("outgoing", destination, "" + SIPProvider.getVideoCodec());
        }
        new SipCallThread(this, destination).start();
    }

    /**
     * Incoming calls open the incoming video screen and pass the codec along; any other fromDialer
     * value opens the outgoing screen, ignores codecType and clears "homekeyexit".
     */
    public final void startVideoCall(String fromDialer, String number, String codecType) {
        Intent vIntent = null;
        // Reset so the new call screen does not close at once because the previous call has
        // finished.
        callFinished = false;

        if ("incoming".equals(fromDialer)) {
            vIntent = new Intent(this, IncomingVideoCallAcitivity.class);
            vIntent.putExtra("from_dialer", fromDialer);
            vIntent.putExtra("number", number);
            vIntent.putExtra("codec_type", codecType);
            vIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            vIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(vIntent);
        } else {
            vIntent = new Intent(this, OutgoingVideoCallerAcitivity.class);
            vIntent.putExtra("from_dialer", fromDialer);
            vIntent.putExtra("number", number);
            vIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            vIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // commit writes synchronously, so the flag is stored before the activity starts.
            preferences.edit().putBoolean("homekeyexit", false).commit();
            startActivity(vIntent);
        }
    }

    /**
     * Opens the audio call screen for either direction, clearing callFinished and "homekeyexit"
     * before the activity starts.
     */
    public final void startCallFrame(String fromDialer, String number) {
        Intent cIntent = new Intent(this, CallFrameGUIActivity.class);
        callFinished = false;

        cIntent.putExtra("from_dialer", fromDialer);
        cIntent.putExtra("number", number);

        cIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        cIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        preferences.edit().putBoolean("homekeyexit", false).commit();

        startActivity(cIntent);
    }

    /**
     * Does nothing unless the STUN data enables call-through.
     */
    final void callThrough(String destination) {
        if (stunInfo.CALLTHROUGH) {
            this.callThroughInfo.number = destination;
            this.callThroughInfo.startTime = System.currentTimeMillis();

            // Records the call in the object shared with the call-log observer, marks call-through
            // active and blocks further calls.
            this.callThroughInfo.status = 3;
            callThroughActive = true;
            isCallAllowed = false;

            Intent phoneIntent = new Intent(Intent.ACTION_CALL);
            // The destination is rewritten by DialNumberEncoder from the preferences before it
            // becomes a tel: URI for the phone app.
            String encodedDestination = DialNumberEncoder.encode(destination, this.preferences);
            Uri number = Uri.parse("tel:" + encodedDestination);
            sendBroadcast(new Intent("com.elvalio.itelmobiledialer.outgoingcall"));
            phoneIntent.setData(number);
            phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The dial intent is started 300 ms later on the background handler, after the
            // "outgoingcall" broadcast has been sent.
            serviceHandler.postDelayed(new StartActivityTask(this, phoneIntent), 300L);
        }
    }

    /**
     * Runs on the calling thread; a null result from TopUpClient counts as failure, and only a
     * successful result replaces the shown balance.
     */
    public final void requestTopUp() {
        String balance = TopUpClient.send(this.getUsername(), this.getPassword(),
                this.sipProvider.switchAddress.getAddress().getHostAddress(), stunInfo.mobileTopUpServerPort);
        showMessage(getString(balance != null ? R.string.top_up_done : R.string.top_up_failed));
        if (balance != null) {
            updateBalance(balance);
        }
    }

    final void closeDatabases() {
        // Releases and closes the shared helper, then starts a thread for any remaining cleanup.
        DatabaseHelper.getInstance(this).release();
        DatabaseHelper.getInstance(this).close();
        new CloseDatabaseThread(this).start();
    }

    public final void syncContact(String number) {
        // Sync runs on the background handler, in order with the other posted tasks.
        serviceHandler.post(new ContactSyncTask(this, number));
    }

    public final void updateInfo(String info) {
        // Stored in serviceState as well as broadcast, so a screen opened later can read the last
        // value.
        serviceState.info = info;
        sendDialpadBroadcast("com.elvalio.itelmobiledialer.message.update_info", info);
    }

    public final void updateDisplayStatus(String status) {
        serviceState.displayStatus = status;
        sendDialpadBroadcast("com.elvalio.itelmobiledialer.message.update_display_status", status);
    }

    // shows the message as a toast; callable from any thread
    public final void showMessage(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DialerService.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Unlike the other dialpad updates, this sends a boolean extra rather than a string.
     */
    public final void updateRegistrationImage(boolean registrationStatus) {
        serviceState.registered = registrationStatus;
        Intent broadCast = new Intent("com.elvalio.dialer.dialpad_intent_filter");

        broadCast.putExtra("com.elvalio.itelmobiledialer.message.update_registration_image", registrationStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
    }

    public final void updateNumber() {

        // Sends an empty string under the same key as updateNumberDisplay, which the dialpad
        // receives as a blank number.
        sendDialpadBroadcast("com.elvalio.itelmobiledialer.message.update_number", "");
    }

    public final void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public final void updateOperatorWebsite() {
        sendDialpadBroadcast("com.elvalio.itelmobiledialer.message.update_operator_website", "");
    }

    public final void resetText() {
        sendDialpadBroadcast("com.elvalio.itelmobiledialer.message.reset_text", "");
    }

    public final void updateNumberDisplay(String number) {
        sendDialpadBroadcast("com.elvalio.itelmobiledialer.message.update_number", number);
    }

    public final void addRecentNumber(String number) {
        // Skips empty numbers and the user's own username; a null number throws.
        if (number.length() > 0 && !number.equals(this.getUsername()))
            this.dialerDb.addNumber(number);
    }

    /**
     * Updates the stored status first. Only if the open conversation is with this user is a
     * "status_changed" broadcast sent, but "changestatus" goes out in every case.
     */
    public final void setMessageStatus(String user, int status, String callID) {
        dialerDb.updateMessageStatus(user, status, callID);
        if (SendMessageActivity.currentNumber.equals(user)) {
            Intent broadCast = new Intent("com.elvalio.itelmobiledialer.messageintent");
            broadCast.putExtra("status_changed", status);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);

        }
        Intent broadcast = new Intent("com.elvalio.itelmobiledialer.messageintent");
        broadcast.putExtra("changestatus", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    private void sendMessageIntent(String type, String addresses) {
        Intent broadCast = new Intent("com.elvalio.itelmobiledialer.messageintent");

        broadCast.putExtra(type, addresses);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
    }

    public final void onSignupSuccess() {
        // Promotes the PIN stored by onPinReceived to the account password; if none was stored,
        // the password becomes empty.
        String pin = this.preferences.getString("TEMP_PIN", "");
        this.preferences.edit().putString("password", pin).commit();

        Intent signupBroadcast = new Intent();
        signupBroadcast.setAction("com.elvalio.itelmobiledialer.signupintent");
        signupBroadcast.putExtra("requesttype", "success");
        LocalBroadcastManager.getInstance(this).sendBroadcast(signupBroadcast);
    }

    public final void onSignupFailed() {
        Intent signupBroadcast = new Intent();
        signupBroadcast.setAction("com.elvalio.itelmobiledialer.signupintent");
        signupBroadcast.putExtra("requesttype", "failed");
        LocalBroadcastManager.getInstance(this).sendBroadcast(signupBroadcast);
    }

    public final void onSmsAck() {
        Intent smsAckBroadcast = new Intent();
        smsAckBroadcast.setAction("com.elvalio.itelmobiledialer.signupintent");
        smsAckBroadcast.putExtra("requesttype", "sms_ack");
        LocalBroadcastManager.getInstance(this).sendBroadcast(smsAckBroadcast);
    }

    /**
     * Each send... helper wraps one key and value in a local broadcast on a fixed action, so it
     * reaches only receivers in this process.
     */
    private void sendSignupBroadcast(String key, String value) {
        Intent broadCast = new Intent("com.elvalio.itelmobiledialer.signupintent");

        broadCast.putExtra(key, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
    }

    private void sendDialpadBroadcast(String key, String value) {
        Intent broadCast = new Intent("com.elvalio.dialer.dialpad_intent_filter");
        broadCast.putExtra(key, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
    }

    private void sendDialerBroadcast(String key, String value) {
        Intent broadCast = new Intent("com.elvalio.dialer.broadcastfromdialer");
        broadCast.putExtra(key, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
    }

    private void sendSplashBroadcast(String key, String value) {
        Intent broadCast = new Intent("splash_intent");
        broadCast.putExtra(key, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
    }

    public final void stopDialogue() {
        sendDialerBroadcast("stop_dialogue", "");
    }

    public final void finishCall() {
        // Set before the broadcast so that a call screen still opening will see the call as over
        // and close.
        callFinished = true;
        sendDialerBroadcast("call_finish", "Call End");
        // a service started for a push message stops once the call is over
        if (GCMMessageReceiver.startedFromPush) {
            // The flag is cleared before stopSelf so that a later call is not treated as
            // push-started.
            GCMMessageReceiver.startedFromPush = false;
            instance.stopSelf();
        }
    }

    public final void showDisplayDuration(String callDuration) {
        sendDialerBroadcast("display_duration", callDuration);

    }

    public final void showDisplayStatus(String status) {
        sendDialerBroadcast("display_status", status);
    }

    public final void showNotification(String user, String content, String groupId) {
        // No notification is shown while the message screen is visible and shows either the
        // sender's one-to-one chat or the message's group.
        if (SendMessageActivity.isVisible) {
            if (groupId.length() == 0 && user.equalsIgnoreCase(SendMessageActivity.currentNumber)) {
                return;
            }
            if(groupId.equalsIgnoreCase(SendMessageActivity.currentGroupId)){
                return;
            }
        }

        // Fetched again on each call instead of reusing the instance set in onCreate.
        this.notifier = CallNotifier.getInstance(this);
        this.notifier.showCallNotification(user, content);
    }

    public final void handleReceivedMessage(String callId, com.elvalio.itelmobiledialer.newMessaging.Message message) {
        // A message for an unknown group first creates that group locally with status 0 and
        // subscribes to it.
        if (message.getGroupId().length() != 0) {
            if (!dialerDb.hasGroup(message.getGroupId())) {
                dialerDb.addGroup(message.getGroupId(), message.getGroupName(), message.getGroupMembers(), 0);
                sipProvider.subscribeGroup(message.getGroupId());
            }
        }
        SendMessageActivity.hasNewMessage = true;
        MessageRecord messageRecord = new MessageRecord();
        messageRecord.content = message.getMsgContent().toString();
        messageRecord.number = message.getFromUser().toString();
        // Incoming records get status 200 and direction 1.
        messageRecord.status = 200;
        messageRecord.time = message.getTimeStamp();
        messageRecord.direction = 1;
        messageRecord.groupId = message.getGroupId();
        // Marked as seen only when the message screen is visible on this exact conversation, using
        // the same test as showNotification.
        if (SendMessageActivity.isVisible && ((messageRecord.groupId.length() == 0 && messageRecord.number.equalsIgnoreCase(SendMessageActivity.currentNumber)) || (messageRecord.groupId.equalsIgnoreCase(SendMessageActivity.currentGroupId)))) {
            messageRecord.seen = 1;
        } else {
            messageRecord.seen = 0;
        }
        messageRecord.callId = callId;
        // One-to-one and group messages are stored in separate tables, chosen by whether the group
        // id is empty.
        if (message.getGroupId().length() == 0) {
            dialerDb.insertMessage(messageRecord);
        } else {
            dialerDb.insertGroupMessage(messageRecord);
        }

        sendSplashBroadcast("show_tab_notification", "");

        // The notification is built on the background handler, after the database insert and the
        // tab broadcast.
        messageNotifier.setMessage(messageRecord.number, messageRecord.content, messageRecord.groupId);
        serviceHandler.post(messageNotifier);
    }

    /**
     * Stores an outgoing message with direction 0, already seen and status -1; content is passed
     * separately from the message object.
     */
    public final void storeMessage(com.elvalio.itelmobiledialer.newMessaging.Message message, String content) {
        MessageRecord messageRecord = new MessageRecord();
        messageRecord.content = content;
        messageRecord.number = message.getUser();
        messageRecord.time = message.getTimeStamp();
        messageRecord.direction = 0;
        messageRecord.seen = 1;
        messageRecord.status = -1;
        messageRecord.callId = message.getCallID();
        messageRecord.groupId = message.getGroupId();

        if (message.getGroupId().length() != 0) {
            dialerDb.insertGroupMessage(messageRecord);
        } else {
            dialerDb.insertMessage(messageRecord);
        }
    }

    public final void startRinging() {
        this.ringer.start();
    }

    public final void stopRinging() {
        this.ringer.stop();
    }

    public final void setRingerEnabled(boolean enabled) {
        this.ringer.setEnabled(enabled);
    }

    /**
     * Stored in serviceState and sent to the dialpad; an empty string clears the shown balance.
     */
    public final void updateBalance(String balance) {
        serviceState.balance = balance;
        sendDialpadBroadcast("com.elvalio.itelmobiledialer.message.update_balance", balance);
        Log.d("DialerService", "called update blance: " + balance);
    }

    public final void postSignupTask() {
        serviceHandler.post(new SignupTask(this));
    }

    public final void postStatusTask() {
        serviceHandler.post(new StatusTask(this));
    }

    public final void postStunTask(String stunAddress) {
        this.serviceHandler.post(new StunTask(this, stunAddress));
    }

    public final String getGcmRegistrationId() {
        return this.preferences.getString("gcm_registration_id", "");
    }

    public final String getStoredUsername() {
        return this.preferences.getString("username", "");
    }

    /**
     * Only the first value is kept: once an access value is stored, later calls do nothing.
     */
    public final void saveAccess(String access) {
        if (getAccess().length() == 0) {
            preferences.edit().putString("access", access).commit();
        }
    }

    public final void checkProfilePicture(String hash) {
        // The new hash is stored as soon as the download task is queued, so a failed download is
        // not retried for the same hash.
        if (!hash.equals(preferences.getString("mypichash", ""))) {
            Log.i("MobileDialer", "in downloaing pro pic");
            serviceHandler.post(new ProfilePictureTask(this));
            preferences.edit().putString("mypichash", hash).commit();
        }
    }

    public final void checkContactPicture(String number, String hash) {
        // The hash is passed to the task and is not stored here, unlike checkProfilePicture.
        if (!hash.equals(dialerDb.getProfilePictureHash(number))) {
            Log.i("MobileDialer", "in downloaing pro pic");
            serviceHandler.post(new ContactPictureTask(this, number, hash));
        }
    }

    public final void publishPresence(String status) {
        // Only queued when presence is enabled on the provider.
        if (SIPProvider.presenceEnabled) {
            serviceHandler.post(new PresenceTask(this, status));
        }
    }

    public final void sendRateDuration(String rate) {
        sendDialpadBroadcast("rate_duration", rate);
    }

    public final void sendVideoAccept(int accept) {
        sendDialerBroadcast("video_accept", "" + accept);
    }

    public final void loadFailedMessages(String number) {
        // Resends each failed message to this number, rebuilt as an outgoing one-to-one record
        // read from the date, messagecontent and callerid columns. An exception on one row is
        // logged and the loop continues with the next. Nothing is sent when the provider is null,
        // but the cursor is still closed.
        Cursor cursor = this.dialerDb.getFailedMessages(number);
        if (cursor != null) {
            Log.d("DialerService", "Failed File Count for " + number + " is : " + cursor.getCount());
            if (cursor.moveToFirst()) {
                while (true) {
                    try {
                        MessageRecord message = new MessageRecord();
                        message.time = cursor.getLong(cursor.getColumnIndex("date"));
                        message.number = number;
                        message.groupId = "";
                        message.seen = 1;
                        message.content = cursor.getString(cursor.getColumnIndex("messagecontent"));
                        message.direction = 0;
                        message.callId = cursor.getString(cursor.getColumnIndex("callerid"));
                        message.status = -1;
                        if (this.sipProvider != null) {
                            this.sipProvider.messageSender.send(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * Refreshes stunInfo from the provider and then tells the splash and dialer screens that STUN
     * has been processed.
     */
    public final void onStunProcessed() {
        String user = this.getUsername();
        String pass = this.getPassword();
        this.stunInfo = SIPProvider.getStunInfo();

        int signupRequired = 0;
        // Runs once per signup: with an empty username or password and no signup under way, a
        // signup screen opens if auto-provisioning and VoIP are both enabled.
        if (!signupInProgress
                && ((user == null || user.length() == 0) || (pass == null || pass.length() == 0))) {
            // username or password empty
            if (stunInfo.AUTO_PROVISION && stunInfo.VOIP) {
                Intent signupIntent;
                // The SMS variant is chosen when the STUN data lists at least one signup number.
                if(stunInfo.signupNumbers.size()>0) {
                    signupIntent = new Intent(this, SignupActivityWithSMS.class);
                }
                else {
                    signupIntent = new Intent(this, SignupActivity.class);
                }

                signupIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                signupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(signupIntent);
            }

            // Signup is marked in progress and registration stopped even when no signup screen was
            // opened.
            signupInProgress = true;
            signupRequired = 1;
        }

        if (signupRequired == 1) {
            this.sipProvider.stopRegistration();
        }

        Intent broadcast = new Intent("splash_intent");
        broadcast.putExtra("operator_name", operatorName);
        broadcast.putExtra("operator_website", operatorWebsite);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        sendDialerBroadcast("broadcast_message_stun_processed", "");
        stunProcessed = true;
    }

    public final void getOperator() {
        sendSplashBroadcast("get_operator", "");
    }

    /**
     * Notifies the message screen, stores the group, and adds a notice that depends on who created
     * it: the user's own groups get a "created" text, others name the creator by contact name, or
     * by number when no contact matches.
     */
    public final void onGroupCreated(String user, String createdFrom, String groupId, String groupName, String groupMembers, int status) {
        Intent broadCast = new Intent("com.elvalio.itelmobiledialer.messageintent");

        broadCast.putExtra("com.elvalio.itelmobiledialer.message.group_created", groupId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);

        dialerDb.addGroup(groupId, groupName, groupMembers, status);
        if (user.equals(this.getUsername())) {
            dialerDb.addGroupNotice(createdFrom, groupId, "Group has been created");
        } else {
            String name = ContactLookup.getContactName(this, user);
            if (name == null) {
                name = user;
            }
            dialerDb.addGroupNotice(createdFrom, groupId, name + " has added you to the group");
        }
    }

    public final void updateGroupInfo(String groupId, String groupName, String groupParticipant, int status, int joined) {
        Intent broadCast = new Intent("com.elvalio.itelmobiledialer.messageintent");

        broadCast.putExtra("update_group_info", groupId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);

        // The broadcast is sent before the database update, so a receiver reading the group at
        // once may see the old values.
        dialerDb.updateGroup(groupId, groupName, groupParticipant, status, joined);
    }

    public final void sendGroupMembersUpdate(String groupID) {
        sendMessageIntent("update_group_members", groupID);
    }

    public final void sendGroupLeft(String groupId) {
        sendMessageIntent("group_left", groupId);
    }

    public final void sendGroupJoined(String groupId) {
        sendMessageIntent("group_joined", groupId);
    }

    public final void sendGroupNameUpdate(String groupId) {
        sendMessageIntent("update_group_name", groupId);
    }

    public final void addAccount() {
        // Creates an account only when both credentials are present, with the package name as the
        // account type and the password stored on it.
        if (!getUsername().equals("") && !getPassword().equals("")) {
            Account account = new Account(getUsername(), getPackageName());
            AccountManager.get(this).addAccountExplicitly(account, getPassword(), null);
        }
    }

    public final void onPinReceived(String username, String pin) {
        // A null or empty username leaves the stored one unchanged, while the PIN is always saved
        // as TEMP_PIN for onSignupSuccess.
        if (username != null && username.length() != 0) {
            preferences.edit().putString("username", username).commit();
        }
        preferences.edit().putString("TEMP_PIN", pin).commit();
        sendSignupBroadcast("requesttype", "pin_received");
    }

    static void placeCall(DialerService service, String destination, int callType) {
        // Without a provider the call state stays 0 (idle), and the requested call type is set on
        // the provider before the route is chosen.
        int callState = 0;
        try {
            if (service.sipProvider != null) {
                callState = service.sipProvider.getCallState();
                service.sipProvider.callType = callType;
            }
            switch (callState) {
                case 0:
                    // SIP is used directly when the network is up, VoIP is on and call-through is
                    // off.
                    if (DialNumberEncoder.isNetworkAvailable(service) && !SIPProvider.getStunInfo().CALLTHROUGH
                            && SIPProvider.getStunInfo().VOIP) {
                        service.placeSipCall(destination);
                        break;
                    }
                    if (SIPProvider.getStunInfo().CALLTHROUGH) {
                        // Java evaluates this as (provider present and unregistered) or (no
                        // network), so having no network falls back to call-through even when no
                        // provider exists.
                        if (service.sipProvider != null && !SIPProvider.registered
                                || !DialNumberEncoder.isNetworkAvailable(service)) {
                            service.callThrough(destination);
                            break;
                        }
                        // The wifion and gon preferences choose the route per connection type and
                        // default to VoIP. For example, a registered user on Wi-Fi with wifion
                        // unset gets placeSipCall; with no Wi-Fi or mobile match, nothing is
                        // placed.
                        if (DialNumberEncoder.isWifiConnected(service)
                                && service.preferences.getInt("wifion", R.id.wifi_on_voip) == R.id.wifi_on_voip) {
                            service.placeSipCall(destination);
                            break;
                        }
                        if (DialNumberEncoder.isWifiConnected(service)
                                && service.preferences.getInt("wifion", R.id.wifi_on_voip) == R.id.wifi_on_call_through) {
                            service.callThrough(destination);
                            break;
                        }
                        if (DialNumberEncoder.isMobileConnected(service)
                                && service.preferences.getInt("gon", R.id.g_on_voip) == R.id.g_on_voip) {
                            service.placeSipCall(destination);
                            break;
                        }
                        if (DialNumberEncoder.isMobileConnected(service)
                                && service.preferences.getInt("gon", R.id.g_on_voip) == R.id.g_on_call_through) {
                            service.callThrough(destination);
                        }
                    }
                    break;
                case 1:
                    // a call is already in progress
                    new CallBusyThread(service).start();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception while routing is only logged, and no call is placed.
            e.printStackTrace();
        }
    }

    static void openSmsScreen(DialerService service, String number) {
        // Registration is checked first. With no provider or no SMS server address nothing
        // happens; a port of 0 shows the missing-SMS prompt; otherwise the SMS screen opens with
        // the number as "to1".
        if (!SIPProvider.registered) {
            Toast.makeText(service, R.string.dialer_not_registered, Toast.LENGTH_LONG).show();
        } else if (service.sipProvider != null && service.sipProvider.smsServerAddress != null) {
            if (service.sipProvider.smsServerAddress.getPort() == 0) {
                Toast.makeText(service, service.getText(R.string.sms_missing_prompt), Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(service, NewSMSActivity.class);
                intent.putExtra("to1", number);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(intent);
            }
        }
    }
}
