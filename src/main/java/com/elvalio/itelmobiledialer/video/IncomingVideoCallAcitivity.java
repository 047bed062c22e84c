package com.elvalio.itelmobiledialer.video;

import android.app.Activity;

public class IncomingVideoCallAcitivity extends Activity {
}
