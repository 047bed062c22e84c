package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.os.Bundle;

public class RootActivity extends Activity {
    public static boolean serviceStopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
