package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.os.Bundle;

public class ITelMobileDialerGUI extends Activity {
    public static String infoText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
