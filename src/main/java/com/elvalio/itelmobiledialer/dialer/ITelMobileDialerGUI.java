package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.mobilemoney.MoneyTransferActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.sms.SMSHistoryFragmentActivity;
import com.elvalio.itelmobiledialer.util.ForegroundTracker;
import com.elvalio.itelmobiledialer.util.ServiceState;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

public class ITelMobileDialerGUI extends Activity {
    public static String infoText = "";
    private static final String PREFIX = "com.elvalio.itelmobiledialer.message.";

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(PREFIX + "update_info")) {
                infoText = intent.getStringExtra(PREFIX + "update_info");
                ((TextView) findViewById(R.id.info_text)).setText(infoText);
            }
            if (intent.hasExtra(PREFIX + "update_display_status")) {
                ((TextView) findViewById(R.id.display_status)).setText(intent.getStringExtra(PREFIX + "update_display_status"));
            }
            if (intent.hasExtra(PREFIX + "update_registration_image")) {
                ((ImageView) findViewById(R.id.registration_image)).setImageResource(
                        intent.getBooleanExtra(PREFIX + "update_registration_image", false) ? R.drawable.active : R.drawable.inactive);
            }
            if (intent.hasExtra(PREFIX + "update_balance")) {
                String balance = intent.getStringExtra(PREFIX + "update_balance");
                ((TextView) findViewById(R.id.balance)).setText(balance.length() == 0 ? "" : getString(R.string.balance_colon) + " " + balance);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialpad);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ForegroundTracker.markResumed();
        // what the service sent before this screen listened
        ServiceState state = DialerService.serviceState;
        if (state != null) {
            receiver.onReceive(this, new Intent().putExtra(PREFIX + "update_info", state.info).putExtra(PREFIX + "update_display_status", state.displayStatus)
                    .putExtra(PREFIX + "update_registration_image", state.registered).putExtra(PREFIX + "update_balance", state.balance));
        }
    }

    @Override
    protected void onPause() {
        ForegroundTracker.activityPaused();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    // a command to the service's DialerGuiReceiver, with the number typed
    private void send(String command) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(command, ((EditText) findViewById(R.id.number)).getText().toString().trim());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.call:
                send("call");
                break;
            case R.id.video_call:
                send("video_call");
                break;
            case R.id.sms:
                send("opensms");
                break;
            case R.id.message:
                send("message");
                break;
            case R.id.balance_button:
                send("balance");
                break;
            case R.id.top_up:
                send("topup");
                break;
            case R.id.sms_history:
                startActivity(new Intent(this, SMSHistoryFragmentActivity.class));
                break;
            case R.id.mobile_money:
                startActivity(new Intent(this, MoneyTransferActivity.class));
                break;
            case R.id.settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }
}
