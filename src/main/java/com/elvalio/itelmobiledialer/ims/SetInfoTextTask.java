/*
 * Runnable that sets the stored text on the activity's info TextView and looks the view up at run
 * time. Because it touches views, post it to the UI thread.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.TextView;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

final class SetInfoTextTask implements Runnable {
    final SendMessageActivity activity;
    final CharSequence         text;

    SetInfoTextTask(SendMessageActivity activity, CharSequence text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        ((TextView) activity.findViewById(R.id.info)).setText(text);
    }
}
