package com.elvalio.itelmobiledialer.mobilemoney;

import android.widget.ImageView;
import android.widget.TextView;

// The views of one transfer log row (viewType 0) or of a header row (only timeView).
final class TransferLogHolder {
    int viewType;
    TextView nameView;
    ImageView statusView;
    TextView numberView;
    TextView timeView;
    ImageView photoView;
    TextView amountView;
    long transactionId;
}
