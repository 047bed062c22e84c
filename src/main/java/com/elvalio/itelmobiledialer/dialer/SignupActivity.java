package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.CountrySelectionActivity;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

public class SignupActivity extends Activity implements View.OnClickListener {
    TextView countryText;
    TextView statusText;
    EditText phoneEdit;
    View signupButton;
    String countryCode = "";
    SharedPreferences preferences;

    private final BroadcastReceiver signupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSignupEvent(intent.getStringExtra("requesttype"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_layout);
        countryText = (TextView) findViewById(R.id.signup_country);
        statusText = (TextView) findViewById(R.id.signup_status);
        phoneEdit = (EditText) findViewById(R.id.signup_phone);
        signupButton = findViewById(R.id.signup_button);
        countryText.setOnClickListener(this);
        signupButton.setOnClickListener(this);
        preferences = getSharedPreferences("MobileDialer", MODE_PRIVATE);
        LocalBroadcastManager.getInstance(this).registerReceiver(signupReceiver,
                new IntentFilter("com.elvalio.itelmobiledialer.signupintent"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(signupReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view == countryText) {
            startActivityForResult(new Intent(this, CountrySelectionActivity.class), 1);
            return;
        }
        String number = phoneEdit.getText().toString().replaceAll("\\D", "").replaceFirst("^0+", "");
        if (countryCode.length() == 0 || number.length() == 0) {
            statusText.setText(R.string.signup_enter_number);
            return;
        }
        preferences.edit().putString("phone", countryCode + number).commit();
        signupButton.setEnabled(false);
        statusText.setText(R.string.signup_in_progress);
        sendSignup();
    }

    void sendSignup() {
        sendCommand("signup");
    }

    private void sendCommand(String command) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra(command, ""));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            countryCode = data.getStringExtra("country_code");
            countryText.setText(data.getStringExtra("country_name") + " (+" + countryCode + ")");
        }
    }

    void onSignupEvent(String type) {
        if ("pin_received".equals(type)) {
            statusText.setText(R.string.signup_pin_received);
        } else if ("success".equals(type)) {
            sendCommand("signup_success");
            startActivity(new Intent(this, ITelMobileDialerGUI.class));
            finish();
        } else if ("failed".equals(type)) {
            statusText.setText(R.string.signup_failed);
            signupButton.setEnabled(true);
        }
    }
}
