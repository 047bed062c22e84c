package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.VideoBitrates;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import java.util.Arrays;
import java.util.List;

// the MobileDialer settings that DialerService, DialNumberEncoder, the presence and the video encoder read
public class SettingsActivity extends Activity {
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        preferences = getSharedPreferences("MobileDialer", MODE_PRIVATE);
        ((RadioGroup) findViewById(R.id.wifi_on)).check(preferences.getInt("wifion", R.id.wifi_on_voip));
        ((RadioGroup) findViewById(R.id.g_on)).check(preferences.getInt("gon", R.id.g_on_voip));
        ((EditText) findViewById(R.id.access)).setText(preferences.getString("access", ""));
        ((EditText) findViewById(R.id.pin)).setText(preferences.getString("PIN", ""));
        ((EditText) findViewById(R.id.pass)).setText(preferences.getString("pass", ""));
        ((EditText) findViewById(R.id.presence_note)).setText(preferences.getString("presence_note", ""));
        // the IVR language is dialled as its place in the provisioned list
        choices(R.id.language, SIPProvider.getStunInfo().language, Integer.parseInt(preferences.getString("language", "0")));
        choices(R.id.video_bitrate, Arrays.asList(VideoBitrates.LABELS), preferences.getInt("video_bitrate", 2));
        String status = preferences.getString("presence_status", "");
        ((Spinner) findViewById(R.id.presence_status)).setSelection(status.length() == 0 ? 0 : Integer.parseInt(status) - 1);
    }

    private void choices(int id, List items, int selected) {
        Spinner spinner = (Spinner) findViewById(id);
        spinner.setAdapter(new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, items));
        spinner.setSelection(selected);
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private int selected(int id) {
        return ((Spinner) findViewById(id)).getSelectedItemPosition();
    }

    // the save button: the status goes to the service, which stores and publishes it with the note
    public void onClick(View view) {
        preferences.edit().putInt("wifion", ((RadioGroup) findViewById(R.id.wifi_on)).getCheckedRadioButtonId())
                .putInt("gon", ((RadioGroup) findViewById(R.id.g_on)).getCheckedRadioButtonId()).putString("access", text(R.id.access))
                .putString("language", String.valueOf(Math.max(selected(R.id.language), 0))).putString("PIN", text(R.id.pin))
                .putString("pass", text(R.id.pass)).putString("presence_note", text(R.id.presence_note))
                .putInt("video_bitrate", selected(R.id.video_bitrate)).commit();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent")
                .putExtra("presence", String.valueOf(selected(R.id.presence_status) + 1)));
        finish();
    }
}
