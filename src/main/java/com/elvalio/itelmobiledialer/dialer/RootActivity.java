package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.DatabaseHelper;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

public class RootActivity extends Activity {
    public static boolean serviceStopped = false;
    private SharedPreferences preferences;
    private AlertDialog operatorDialog;
    private boolean dialpadOpened = false;

    private final BroadcastReceiver splashReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("exit")) {
                finishActivity(1);
                finish();
                return;
            }
            if (intent.hasExtra("get_operator")) {
                // asked again after an unknown code: the status says so
                ((TextView) findViewById(R.id.splash_status)).setText(DialerService.serviceState.displayStatus);
                askOperatorCode();
            }
            if (intent.hasExtra("newtork_unavialble")) {
                ((TextView) findViewById(R.id.splash_status)).setText(R.string.network_unavailable);
            }
            if (intent.hasExtra("show_tab_notification")) {
                findViewById(R.id.tab_notification).setVisibility(View.VISIBLE);
            }
            if (intent.hasExtra("operator_name")) {
                ((TextView) findViewById(R.id.operator_name)).setText(intent.getStringExtra("operator_name"));
                ((TextView) findViewById(R.id.operator_website)).setText(intent.getStringExtra("operator_website"));
                openDialpad();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root);
        preferences = getSharedPreferences("MobileDialer", MODE_PRIVATE);
        LocalBroadcastManager.getInstance(this).registerReceiver(splashReceiver, new IntentFilter("splash_intent"));
        startService(new Intent(this, DialerService.class));
        // provisioned already: no new provisioning answer comes
        if (!SIPProvider.getConfig().isSwitchIpInvalid()) {
            openDialpad();
        }
        openUnseenChat(getIntent());
    }

    // a notification's tap (SINGLE_TOP|CLEAR_TOP) closed the dialpad above: it opens again
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dialpadOpened = false;
        openDialpad();
        openUnseenChat(intent);
    }

    // a message notification's tap opens the chat of the newest unseen message
    private void openUnseenChat(Intent intent) {
        String chat = "im".equals(intent.getStringExtra("hi")) ? DatabaseHelper.getInstance(this).getNewestUnseenChat() : null;
        if (chat != null) {
            startActivity(new Intent(this, SendMessageActivity.class).putExtra("number", chat));
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(splashReceiver);
        super.onDestroy();
    }

    // sign-up opens its own screens
    private void openDialpad() {
        if (!dialpadOpened && preferences.getString("password", "").length() > 0) {
            dialpadOpened = true;
            startActivityForResult(new Intent(this, ITelMobileDialerGUI.class), 1);
        }
    }

    private void askOperatorCode() {
        if (operatorDialog != null && operatorDialog.isShowing()) {
            return;
        }
        final EditText codeView = new EditText(this);
        operatorDialog = new AlertDialog.Builder(this).setTitle(R.string.opcode).setView(codeView)
                .setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        operatorDialog = null;
                        String code = codeView.getText().toString().trim();
                        if (code.length() < 2) {
                            askOperatorCode();
                            return;
                        }
                        preferences.edit().putString("op_code", code).commit();
                        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                        intent.putExtra("check_registration", "");
                        LocalBroadcastManager.getInstance(RootActivity.this).sendBroadcast(intent);
                    }
                }).show();
    }
}
