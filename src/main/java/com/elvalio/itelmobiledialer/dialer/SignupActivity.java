package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.os.Bundle;

public class SignupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
