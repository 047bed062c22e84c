package com.elvalio.itelmobiledialer.sms;

import android.view.View;

final class SelectAllListener implements View.OnClickListener {
    final SMSHistoryFragmentActivity activity;

    SelectAllListener(SMSHistoryFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.selectedIds.clear();
        if (activity.selectAllBox.isChecked() && activity.cursor != null && activity.cursor.moveToFirst()) {
            do {
                activity.selectedIds.add(activity.cursor.getString(activity.cursor.getColumnIndex("_id")));
            } while (activity.cursor.moveToNext());
        }
        activity.historyAdapter.notifyDataSetChanged();
    }
}
