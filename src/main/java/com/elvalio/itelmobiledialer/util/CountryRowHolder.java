package com.elvalio.itelmobiledialer.util;

import android.widget.ImageView;
import android.widget.TextView;

final class CountryRowHolder {
    TextView nameText;
    ImageView flagImage;
}
