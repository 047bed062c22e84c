package com.elvalio.itelmobiledialer.sms;

final class RefreshListTask implements Runnable {
    final ShowSMSDetailsActivity activity;

    RefreshListTask(ShowSMSDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.listView.setSelection(activity.scrollPosition);
    }
}
