package com.elvalio.itelmobiledialer.sms;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.TextFormatter;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

final class SmsHistoryAdapter extends android.support.v4.widget.CursorAdapter implements View.OnClickListener {
	final SMSHistoryFragmentActivity activity;

	public SmsHistoryAdapter(SMSHistoryFragmentActivity activity) {
		super(activity, null, true);
		this.activity = activity;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		activity.firstVisiblePosition = activity.historyList.getFirstVisiblePosition();
		View first = activity.historyList.getChildAt(0);
		activity.firstVisibleOffset = first == null ? 0 : first.getTop();
		String number = cursor.getString(cursor.getColumnIndex("number"));
		String name = ContactLookup.getContactName(context, number);
		((TextView) view.findViewById(R.id.contact_name)).setText(name == null ? number : name);
		((TextView) view.findViewById(R.id.content_text)).setText(TextFormatter.formatText(context, cursor.getString(cursor.getColumnIndex("content"))));
		CheckBox box = (CheckBox) view.findViewById(R.id.select_item);
		box.setTag(cursor.getString(cursor.getColumnIndex("_id")));
		box.setVisibility(activity.deleteMode ? View.VISIBLE : View.GONE);
		box.setChecked(activity.selectedIds.contains(box.getTag()));
		view.setTag(number);
		// the last row being bound means the bottom was reached: load the next page
		if (cursor.isLast() && !activity.noChange) {
			activity.getSupportLoaderManager().restartLoader(0, null, activity);
		}
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		View view = activity.getLayoutInflater().inflate(R.layout.sms_history_row, null);
		view.setOnClickListener(this);
		view.findViewById(R.id.select_item).setOnClickListener(this);
		return view;
	}

	@Override
	public final void onClick(View v) {
		if (v instanceof CheckBox) {
			activity.selectedIds.remove(v.getTag());
			if (((CheckBox) v).isChecked()) {
				activity.selectedIds.add(v.getTag());
			} else {
				activity.selectAllBox.setChecked(false);
			}
		} else if (activity.deleteMode) {
			v.findViewById(R.id.select_item).performClick();
		} else {
			activity.startActivity(new Intent(activity, ShowSMSDetailsActivity.class).putExtra("number", (String) v.getTag()));
		}
	}
}
