package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CallState;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

public class CallFrameGUIActivity extends Activity {
    private TextView statusView;
    private boolean muted = false;
    private boolean speakerOn = false;

    private final BroadcastReceiver dialerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("display_status")) {
                statusView.setText(intent.getStringExtra("display_status"));
            }
            if (intent.hasExtra("display_duration")) {
                ((TextView) findViewById(R.id.timertview)).setText(intent.getStringExtra("display_duration"));
            }
            if (intent.hasExtra("stop_dialogue")) {
                showAnswer(false);
            }
            if (intent.hasExtra("call_finish")) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_frame);
        statusView = (TextView) findViewById(R.id.call_status);
        String number = getIntent().getStringExtra("number");
        String name = ContactLookup.getContactName(this, number);
        ((TextView) findViewById(R.id.nametview)).setText(name == null ? number : name);
        boolean incoming = "incoming".equals(getIntent().getStringExtra("from_dialer"));
        statusView.setText(incoming ? R.string.incoming_call : SIPProvider.callState == CallState.RINGING ? R.string.ringing
                : SIPProvider.callState == CallState.CONNECTED ? R.string.connected : R.string.calling);
        showAnswer(incoming);
        LocalBroadcastManager.getInstance(this).registerReceiver(dialerReceiver,
                new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));
        if (DialerService.callFinished) {
            finish();
        }
    }

    private void showAnswer(boolean show) {
        findViewById(R.id.answer_panel).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.view).setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialerReceiver);
        if (speakerOn) {
            sendDialerGuiIntent("stop_speaker");
        }
        super.onDestroy();
    }

    private void sendDialerGuiIntent(String command) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("from_call", command);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.answer_button:
                sendDialerGuiIntent("answer");
                break;
            case R.id.mute_button:
                muted = !muted;
                Toast.makeText(this, muted ? R.string.mute_on : R.string.mute_off, Toast.LENGTH_SHORT).show();
                sendDialerGuiIntent(muted ? "start_mute" : "stop_mute");
                break;
            case R.id.speaker_button:
                speakerOn = !speakerOn;
                sendDialerGuiIntent(speakerOn ? "start_speaker" : "stop_speaker");
                break;
            default:
                sendDialerGuiIntent("reject");
                if (SIPProvider.callState == CallState.READY) {
                    finish();
                }
        }
    }
}
