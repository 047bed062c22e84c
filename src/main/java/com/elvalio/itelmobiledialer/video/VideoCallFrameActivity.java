/*
 * Hosts a two-way video call screen. It sizes the remote video view to the chosen resolution and
 * wires surface callbacks that start local capture and encoding and remote playback. On-screen
 * call controls talk to the dialer through local broadcasts. onCreate must run first: it reads
 * preferences and intent extras, finds views, and registers the kill, decoder-open and dialer
 * receivers that onDestroy unregisters. The camera, encoder, player and stream controller live in
 * package fields shared with the helper callbacks and tasks, which act on them through the
 * activity; control panels auto-hide after five seconds and come back on a preview tap.
 */
package com.elvalio.itelmobiledialer.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.CameraController;
import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer;
import com.elvalio.itelmobiledialer.customview.PreviewTouchListener;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CallState;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.ForegroundTracker;
import com.elvalio.itelmobiledialer.util.VideoBitrates;
import com.elvalio.itelmobiledialer.video.stream.H263PlusStreamController;
import com.elvalio.itelmobiledialer.video.stream.H263StreamController;
import com.elvalio.itelmobiledialer.video.stream.H264StreamController;
import com.elvalio.itelmobiledialer.video.stream.VideoStreamController;
import com.elvalio.itelmobiledialer.video.encoding.Encoder;
import com.elvalio.itelmobiledialer.video.encoding.H263Encoder;
import com.elvalio.itelmobiledialer.video.encoding.H264Encoder;
import com.elvalio.itelmobiledialer.video.encoding.H264ParameterSets;
import com.elvalio.itelmobiledialer.video.player.BufferedVideoPlayer;
import com.elvalio.itelmobiledialer.video.player.DirectVideoPlayer;
import com.elvalio.itelmobiledialer.video.player.RenderingSurface;
import com.elvalio.itelmobiledialer.video.player.VideoPlayer;
import com.elvalio.itelmobiledialer.video.utility.ColorFormatAndRotationHandler;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import java.net.SocketException;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class VideoCallFrameActivity extends Activity implements SensorEventListener {

	static String logTag = "VideoCallFrameActivity";

	/**
	 * Assigned only in startPlaying; rejectCall shuts it down.
	 */
	VideoStreamController streamController;

	/**
	 * Static, so helper classes can reach the self-view surface; the encoding callback changes its
	 * z-order.
	 */
	public static SurfaceView cameraPreview;
	SurfaceView remoteView;
	/**
	 * cameraId is set in the encoding surface callback to the front camera when present, else the
	 * back one; cameraOrientation holds the Configuration orientation read in onCreate.
	 */
	public static int cameraId = 1, cameraOrientation = 1;
	/**
	 * Set by createEncoder whenever its body completes without throwing, even when the codec type
	 * matched no encoder.
	 */
	public static boolean encoderStarted = false;

	/**
	 * Flipped by the hold button and reset to false in onCreate; being static, the value is shared
	 * with any class that reads it.
	 */
	static public boolean onHold = false;

	/**
	 * Screen size in pixels, filled in onCreate and used to fit the remote view to the video
	 * aspect ratio.
	 */
	public static double screenWidth = 1.0, screenHeight = 1.0;
	/**
	 * Remote view size in pixels, computed in onCreate from the screen size and video resolution.
	 */
	public static double videoViewWidth = 240, videoViewHeight = 320;
	LinearLayout controlsLayout = null;
	LinearLayout durationLayout = null;
	private MultiDirectionSlidingDrawer dialpadDrawer;
	ImageView handleImage;
	TextView nameView, timerView;
	/**
	 * Resolution for both capture and playback: 640x480 for the first two bitrate labels, 320x240
	 * otherwise.
	 */
	int videoWidth, videoHeight;

	private String phoneNumber;

	SharedPreferences prefs;

	CallTimerTask callTimer = new CallTimerTask(this);
	/**
	 * Label index 2 is used until onCreate reads the stored choice.
	 */
	String bitrateLabel = VideoBitrates.LABELS[2];

	VideoPlayer videoPlayer = null;

	private H264ParameterSets h264Parameters = null;

	Encoder encoder = null;

	/**
	 * volatile so a change made on one thread is seen by readers on other threads.
	 */
	volatile boolean encodingActive = false;

	/**
	 * Overwritten in onCreate from the codec_type extra; 264 selects the H.264 classes, while 263
	 * and 2631998 select the H.263 ones.
	 */
	int codecType = 264;

	/**
	 * Bound to the main looper in onCreate so postCleanup runs its work on the UI thread.
	 */
	Handler mainHandler = null;

	private BroadcastReceiver killReceiver = new KillReceiver(this);
	private BroadcastReceiver openDecoderReceiver = new OpenDecoderReceiver(this);

	BroadcastReceiver dialerReceiver = new DialerReceiver(this);

	private ImageView speakerButton;
	private ImageView muteButton;
	private boolean muted = false;
	private boolean speakerOn = false;
	private WifiManager.WifiLock wifiLock;
	private int previousVolumeStream;
	ImageView keypadButton;
	private ImageView holdButton;

	// For hiding and unhiding the sliding panels
	float density;
	/**
	 * A new Timer replaces this one on every reschedule, because a cancelled Timer cannot schedule
	 * tasks again.
	 */
	Timer hideTimer;
	TimerTask hideTask;
	GestureDetectorCompat gestureDetector;
	Animation slideDownButtons;
	Animation slideUpButtons;
	Animation durationSlideUp;
	Animation durationSlideDown;
	/**
	 * Updated on each preview tap with the wall-clock time in milliseconds.
	 */
	long lastTouchTime;

	SurfaceHolder.Callback videoSurfaceCallback;
	SurfaceHolder.Callback cameraSurfaceCallback;
	CameraController camera;
	PreviewTouchListener previewTouchListener;
	Animation.AnimationListener hidePanelListener;
	Animation.AnimationListener showPanelListener;
	/**
	 * Records which self-view size was last applied, either MEDIUM or SMALL.
	 */
	public String previewSize = "MEDIUM";

	// ---------------------Activity Life Cycle------------------------

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(logTag, "onCreate");
		// Window features must be requested before setContentView installs the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_main);
		// onHold is static, so a value left by an earlier call would otherwise carry over.
		onHold = false; // a new call starts off hold
		mainHandler = new Handler(getMainLooper());
		// These flags let the call screen show over the lock screen, wake the display and keep it
		// on during the call.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// If acquiring fails, the error is logged and wifiLock may stay null, which
		// releaseWifiLock tolerates.
		try {
			WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "MobileDialer");
			wifiLock.acquire();
		} catch (Exception e) {
			Log.e("MobileDialer", "WifiLock: ", e);
		}
		// All three receivers registered here use the local broadcast manager and are unregistered
		// in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(killReceiver, new IntentFilter("kill_video_activity"));

		LocalBroadcastManager.getInstance(this).registerReceiver(openDecoderReceiver, new IntentFilter("open_ffmpeg_decoder"));

		prefs = getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		// The stored index defaults to 2 and picks the bitrate label that decides the resolution
		// below.
		bitrateLabel = VideoBitrates.LABELS[prefs.getInt("video_bitrate", 2)];

		if (bitrateLabel.equalsIgnoreCase(VideoBitrates.LABELS[0])) {
			videoWidth = 640;
			videoHeight = 480;
		} else if (bitrateLabel.equalsIgnoreCase(VideoBitrates.LABELS[1])) {
			videoWidth = 640;
			videoHeight = 480;
		} else {
			videoWidth = 320;
			videoHeight = 240;
		}

		WindowManager wm = getWindowManager();
		// getSize exists from API 13; older devices fall back to the deprecated Display width and
		// height.
		if (Build.VERSION.SDK_INT >= 13) {
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		} else {
			Display display = wm.getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		cameraOrientation = getResources().getConfiguration().orientation;
		density = getResources().getDisplayMetrics().density;

		remoteView = (SurfaceView) findViewById(R.id.videoPlayer);
		cameraPreview = (SurfaceView) findViewById(R.id.cameraPreview);

		controlsLayout = (LinearLayout) findViewById(R.id.view);
		durationLayout = (LinearLayout) findViewById(R.id.durationView);
		nameView = (TextView) findViewById(R.id.nametview);
		timerView = (TextView) findViewById(R.id.timertview);
		speakerButton = (ImageView) findViewById(R.id.speaker_button);
		keypadButton = (ImageView) findViewById(R.id.keypad_button);
		muteButton = (ImageView) findViewById(R.id.mute_button);
		holdButton = (ImageView) findViewById(R.id.hold_button);
		dialpadDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.dialpad_drawer);
		handleImage = (ImageView) findViewById(R.id.handle);

		dialpadDrawer.setOnDrawerOpenListener(new DialpadOpenListener(this));

		dialpadDrawer.setOnDrawerCloseListener(new DialpadCloseListener(this));

		ViewGroup.LayoutParams layoutParams = remoteView.getLayoutParams();

		// Fits the view to the screen by the wider ratio. Example: a 720x1280 screen gives 1.78,
		// which beats 320/240 = 1.33, so the view becomes 720 wide and 720*320/240 = 960 high. On
		// a 1080x1200 screen it becomes 1200 high and 900 wide.
		if (screenHeight / screenWidth > (double) videoWidth / videoHeight) {
			videoViewWidth = screenWidth;
			videoViewHeight = (screenWidth * videoWidth / videoHeight);
		} else {
			videoViewHeight = screenHeight;
			videoViewWidth = (screenHeight * videoHeight / videoWidth);
		}
		layoutParams.width = ((int) videoViewWidth);
		layoutParams.height = ((int) (videoViewHeight));
		remoteView.setLayoutParams(layoutParams);

		// The self-view takes the remote view's x and half its y; an exception here is only
		// logged, so layout continues.
		try {
			float videoViewX = remoteView.getX();
			float videoViewY = remoteView.getY();
			cameraPreview.setY(videoViewY / 2);
			cameraPreview.setX(videoViewX);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The codec_type extra must be a decimal string, otherwise parseInt throws here and
		// onCreate stops.
		codecType = Integer.parseInt(getIntent().getExtras().getString("codec_type"));

		phoneNumber = getIntent().getExtras().getString("number");
		nameView.setText(phoneNumber);
		// When no contact name is found, the raw number stays as the displayed name.
		String cName = ContactLookup.getContactName(this, phoneNumber);
		if (cName == null)
			cName = phoneNumber;
		nameView.setText(cName);
		callTimer.start();

		// Both views drive their pipelines from surface lifecycle events: the self-view starts
		// capture and encoding, and the remote view starts playback.
		cameraSurfaceCallback = new EncodingSurfaceCallback(this);
		videoSurfaceCallback = new VideoSurfaceCallback(this);
		cameraPreview.getHolder().addCallback(cameraSurfaceCallback);
		remoteView.getHolder().addCallback(videoSurfaceCallback);
		hidePanelListener = new HidePanelAnimListener(this);
		showPanelListener = new ShowPanelAnimListener(this);

		// Start Animations for layout
		slideDownButtons = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttons_slide_down);
		slideUpButtons = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttons_slide_up);
		slideDownButtons.setAnimationListener(hidePanelListener);
		slideUpButtons.setAnimationListener(showPanelListener);

		// The duration panel pairs its animations the other way round: slide-up hides and
		// slide-down shows.
		durationSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.duration_slide_up);
		durationSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.duration_slide_down);
		durationSlideUp.setAnimationListener(hidePanelListener);
		durationSlideDown.setAnimationListener(showPanelListener);
		// End Animations for layout

		lastTouchTime = 0;
		// The timer runs on a daemon thread, and the first automatic hide of the panels fires
		// after 5000 ms.
		hideTimer = new Timer(true);
		// Hiding the panels
		hideTask = new HideControlsTask(this);
		hideTimer.schedule(hideTask, 5000);

		LocalBroadcastManager.getInstance(this).registerReceiver(dialerReceiver,
				new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainRelativeLayout);
		// Touches on the self-view go to PreviewTouchListener; touches elsewhere reach
		// onTouchEvent and the gesture detector.
		previewTouchListener = new PreviewTouchListener(this, this, cameraPreview, mainLayout);
		cameraPreview.setOnTouchListener(previewTouchListener);
		gestureDetector = new GestureDetectorCompat(this, new GestureHandler(this));

		// The previous volume stream is saved so onDestroy can restore it after the call.
		previousVolumeStream = getVolumeControlStream();
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		// Calls start on speaker; this also marks the speaker button pressed.
		setSpeakerEnabled(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each event goes to GestureHandler first, then to the default handling, whose result is
		// returned.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	// Lifecycle stuff
	@Override
	protected void onResume() {
		Log.i(logTag, "onResume");
		super.onResume();
		ForegroundTracker.activityResumed();
		// A READY call state when resuming closes the screen instead of showing it.
		if (SIPProvider.callState == CallState.READY) {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Uses the camera assigned by the encoding surface callback and passes it the new display
		// rotation along with the video size.
		camera.updateRotation(this.getWindowManager().getDefaultDisplay().getRotation(), videoWidth,
				videoHeight);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		Log.i(logTag, "onPause");
		ForegroundTracker.activityPaused();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.i(logTag, "onDestroy");
		// onDestroy reverses onCreate: it stops the call timer, drops the receivers, turns the
		// speaker off and restores the volume stream.
		callTimer.cancel();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(killReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(openDecoderReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dialerReceiver);

		setSpeakerEnabled(false);
		setVolumeControlStream(previousVolumeStream);
		super.onDestroy();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// Encoding-related methods

	protected final Encoder createEncoder() {
		// For any codec type other than 264, 263 or 2631998, no encoder is built and null is
		// returned.
		Encoder encoder = null;

		try {
			if (codecType == 264) {
				Log.i(logTag,
						"VIDEO_SELECTED_CODEC_LIBRARY_FOR_NEXT_RUN_FOR_H264 : "
								+ (prefs.getString("video_selected_codec_for_next_run_for_h264",
										"video_codec_library_undefined")));
				encoder = new H264Encoder(videoWidth, videoHeight, this);
				ColorFormatAndRotationHandler.setFrameSize(videoHeight, videoWidth);
				// The start time is in microseconds, derived from the monotonic nanosecond clock.
				encoder.setStartTime(System.nanoTime() / 1000);
				encoder.startEncoding();
			} else if (codecType == 2631998 || codecType == 263) {
				encoder = new H263Encoder(videoWidth, videoHeight, this, codecType);
				ColorFormatAndRotationHandler.setFrameSize(videoHeight, videoWidth);
				encoder.setStartTime(System.nanoTime() / 1000);
				encoder.startEncoding();
			}
			encoderStarted = true;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the activity finishes but the method still returns, possibly with a
			// partly set up encoder.
			finish();
		}

		return encoder;
	}

	/**
	 * Any component can close the video screen this way; the KillReceiver registered in onCreate
	 * listens for this action and gets the reason in the video_crashed extra.
	 */
	public static void broadcastKill(Context context, String reason) {
		Intent intent = new Intent("kill_video_activity");
		intent.putExtra("video_crashed", reason);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Triggers the OpenDecoderReceiver registered in onCreate.
	 */
	public static void broadcastOpenDecoder(Context context) {
		Intent intent = new Intent("open_ffmpeg_decoder");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * The dialer carries out the actual audio routing; this method only sends the request and
	 * updates the local flag and button look.
	 */
	private void setSpeakerEnabled(boolean enable) {
		if (enable) {
			sendDialerGuiIntent("from_call", "start_speaker");
			speakerOn = enable;
			speakerButton.setBackgroundResource(R.drawable.btn_rec_pressed);
		} else {
			sendDialerGuiIntent("from_call", "stop_speaker");
			speakerOn = enable;
			speakerButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		}
	}

	/**
	 * Posting to the main handler lets callers on any thread request cleanup, which then runs on
	 * the UI thread.
	 */
	final void postCleanup() {
		mainHandler.post(new CleanupRunnable(this));
	}


	/**
	 * Every call-control request to the dialer goes out as a local broadcast with one string
	 * extra.
	 */
	private void sendDialerGuiIntent(String key, String value) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.endcall_button:
			rejectCall();
			break;
		case R.id.mute_button:
			// The assignment inside the condition flips muted first, so the first branch runs when
			// the button turns mute on and the second when it turns mute off.
			if (muted = !muted) {
				Toast.makeText(this, getString(R.string.mute_on), Toast.LENGTH_SHORT).show();
				sendDialerGuiIntent("from_call", "start_mute");
				muted = true;
				muteButton.setBackgroundResource(R.drawable.btn_rec_pressed);

			} else {
				Toast.makeText(this, getString(R.string.mute_off), Toast.LENGTH_SHORT).show();
				sendDialerGuiIntent("from_call", "stop_mute");
				muted = false;
				muteButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			}
			break;
		case R.id.speaker_button:
			// Toggles between the two states through setSpeakerEnabled.
			setSpeakerEnabled(speakerOn ? false : true);
			break;
		case R.id.keypad_button:
			// The button look is set here as well as in the drawer listeners, so it matches
			// whichever way the drawer was changed.
			if (dialpadDrawer.isOpened()) {
				dialpadDrawer.close();
				keypadButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			} else {
				dialpadDrawer.open();
				keypadButton.setBackgroundResource(R.drawable.btn_rec_pressed);
			}
			break;
		case R.id.hold_button:

			// Only the static flag is flipped; this method sends nothing to the dialer for hold.
			if (!onHold)
				onHold = true;
			else
				onHold = false;

			break;
		case R.id.cameraSwitchButton:
			Toast.makeText(getApplicationContext(), "Switching Camera", Toast.LENGTH_SHORT).show();
			// Relies on the camera opened by the encoding surface callback and passes it the
			// current video size and orientation.
			camera.switchCamera(videoWidth, videoHeight, cameraOrientation);
			break;
		}
	}

	public final void setPreviewMedium() {

		View parent = (View) cameraPreview.getParent();

		ViewGroup.LayoutParams layoutParams = cameraPreview.getLayoutParams();

		// Converts dp to pixels with rounding; at density 2.0, 120 dp gives (int) 240.5 = 240 px
		// and 160 dp gives 320 px.
		layoutParams.width = ((int) (120 * density + 0.5f));
		layoutParams.height = (int) (160 * density + 0.5f);
		// Setting new layout parameter
		cameraPreview.setLayoutParams(layoutParams);

		try {
			float parentX = parent.getX();
			float parentY = parent.getY();

			float previewX = cameraPreview.getX();
			float previewY = cameraPreview.getY();

			// A preview at or left of the parent's edge moves 45 dp in, and one at or above the
			// top edge moves 60 dp down.
			if (previewX <= parentX) {
				previewX = (parentX + 45 * density + 0.5f);
				cameraPreview.setX(previewX);
			}
			if (previewY <= parentY) {
				previewY = (parentY + 60 * density + 0.5f);
				cameraPreview.setY(previewY);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		previewSize = "MEDIUM";
	}

	public final void setPreviewSmall() {

		ViewGroup.LayoutParams layoutParams = cameraPreview.getLayoutParams();
		// The small size is 75x100 dp, the same 3:4 shape as the medium 120x160 dp.
		layoutParams.width = (int) (75 * density + 0.5f);
		layoutParams.height = (int) (100 * density + 0.5f);
		cameraPreview.setLayoutParams(layoutParams);
		previewSize = "SMALL";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getNumber gives the character the key produces in number mode, so letter-and-number
		// keypads also map to digits.
		KeyCharacterMap keyCharacterMap = KeyCharacterMap.load(event.getDeviceId());
		char key = (char) keyCharacterMap.getNumber(keyCode);
		// Digits, #, * and delete are reported as handled with no other action; every other key
		// returns false without calling the superclass.
		if ((key >= '0' && key <= '9') || key == '#' || key == '*' || keyCode == KeyEvent.KEYCODE_DEL) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The dialer is told to reject first, then cleanup is queued on the main thread, and the
	 * stream controller is shut down right away, before the cleanup runs.
	 */
	final void rejectCall() {
		sendDialerGuiIntent("from_call", "reject");
		postCleanup();
		streamController.shutdown();
	}

	public final void releaseWifiLock() {
		// The isHeld check keeps a lock that failed to acquire, or was already released, from
		// being released again.
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
	}

	/**
	 * A first value above zero shows the content and leaves full screen; zero or below hides the
	 * content and sets full screen.
	 */
	public void onSensorChanged(SensorEvent event) {
		Window window = this.getWindow();
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		ViewGroup container = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
		View content = container.getChildAt(0);
		float cur = event.values[0];

		if (cur > 0) {
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			content.setVisibility(RelativeLayout.VISIBLE);

		} else {
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			content.setVisibility(RelativeLayout.INVISIBLE);
		}

		window.setAttributes(params);

	}

	/**
	 * Both parameters are reassigned locally, and the fields get the new timer and task so later
	 * calls cancel the right ones.
	 */
	public final void rescheduleHide(Timer timer, TimerTask hideTask) {
		if (timer != null)
			timer.cancel();
		// A cancelled Timer cannot be reused, so a new daemon Timer is created every time.
		timer = hideTimer = new Timer(true);
		if (hideTask != null)
			hideTask.cancel();
		hideTask = this.hideTask = new RescheduleHideTask(this);
		// The panels hide 5000 ms after the latest reschedule.
		timer.schedule(hideTask, 5000);
	}

	public final void onPreviewTap() {

		lastTouchTime = System.currentTimeMillis();
		Log.w("SingleTap", "visilibility : " + controlsLayout.getVisibility());
		// Hidden panels slide back in; visible panels only restart the hide countdown; any other
		// visibility is left alone.
		if (controlsLayout.getVisibility() == LinearLayout.INVISIBLE) {
			controlsLayout.setVisibility(LinearLayout.VISIBLE);
			controlsLayout.startAnimation(slideUpButtons);
			durationLayout.setVisibility(LinearLayout.VISIBLE);
			durationLayout.startAnimation(durationSlideDown);

		} else if (controlsLayout.getVisibility() == LinearLayout.VISIBLE) {
			rescheduleHide(hideTimer, hideTask);
		}
	}

	// Replaces any running player with a new one on the given surface and starts the matching stream controller
	void startPlaying(RenderingSurface surface, boolean useBufferedPlayer) {
		Log.d(logTag, "startPlaying() function called");
		try {
			// Errors stopping the old player are only logged, so a new player is still created.
			try {
				if (videoPlayer != null) {
					videoPlayer.stopPlayback();
					videoPlayer.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 264 uses H.264 playback; any other value uses an H.263 player.
			if (codecType == 264) {
				Log.d(logTag, "H.264");
				if (useBufferedPlayer) {
					videoPlayer = new BufferedVideoPlayer(264, this);
				} else {
					videoPlayer = new DirectVideoPlayer(264, this);
				}
				videoPlayer.setVideoSize(videoWidth, videoHeight);
				videoPlayer.setSurface(surface);
				streamController = new H264StreamController(videoPlayer);
			} else {
				Log.d(logTag, "H.263");
				if (useBufferedPlayer) {
					videoPlayer = new BufferedVideoPlayer(263, this);
				} else {
					videoPlayer = new DirectVideoPlayer(263, this);
				}
				videoPlayer.setVideoSize(videoWidth, videoHeight);
				videoPlayer.setSurface(surface);
				// For a non-264 value other than 263 or 2631998, streamController keeps whatever
				// it held before.
				if (codecType == 263) {
					streamController = new H263StreamController(videoPlayer);
				} else if (codecType == 2631998) {
					streamController = new H263PlusStreamController(videoPlayer);
				}
			}
			// A SocketException from setting up or starting the stream shows a toast; a
			// NumberFormatException is only logged.
			streamController.start();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Video not available! " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
