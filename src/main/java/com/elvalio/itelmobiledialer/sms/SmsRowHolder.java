package com.elvalio.itelmobiledialer.sms;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SmsRowHolder {
    LinearLayout contentLayout;
    TextView contentText;
    TextView timeText;
    ImageView typeIcon;
}
