/*
 * A CursorAdapter for the conversation rows. newView inflates a row and caches its views in a
 * SmsRowHolder stored as the view's tag. bindView fills the text, time and status icon, records
 * the list's scroll position in the activity for the next load, and restarts loader 0 when the row
 * at cursor position 0 is bound.
 */
package com.elvalio.itelmobiledialer.sms;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.TextFormatter;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

final class SmsDetailsAdapter extends android.support.v4.widget.CursorAdapter {
	final ShowSMSDetailsActivity activity;
	public SmsDetailsAdapter(ShowSMSDetailsActivity activity) {
		// Starts with no cursor; ShowSMSDetailsActivity.onLoadFinished supplies one through
		// swapCursor. The third argument is CursorAdapter's autoRequery flag.
		super(activity, null, true);
		this.activity = activity;
	}	

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		SmsRowHolder holder = (SmsRowHolder) view.getTag();
		// Recorded on every bind, so the values that onLoadFinished restores are the ones from
		// just before the new cursor arrived.
		activity.firstVisiblePosition = activity.listView.getFirstVisiblePosition();
		View first = activity.listView.getChildAt(0);
		// getTop of the first visible child is 0 or negative when that row is partly scrolled off;
		// an empty list gives 0.
		activity.firstVisibleOffset = first == null ? 0 : first.getTop();
		String sms = cursor.getString(cursor.getColumnIndex("content"));
		long time = cursor.getLong(cursor.getColumnIndex("date"));
		short type = cursor.getShort(cursor.getColumnIndex("type"));
		holder.contentText.setText(TextFormatter.formatText(context, sms));
		holder.timeText.setText(new java.util.Date(time).toLocaleString());
		// Type 1 shows the failed icon, type 2 the pending icon, and any other value the success
		// icon.
		if (type == 1) {
			holder.typeIcon.setImageResource(R.drawable.ims_sending_failed);
		} else if (type == 2) {
			holder.typeIcon.setImageResource(R.drawable.ims_sending_pending);
		} else {
			holder.typeIcon.setImageResource(R.drawable.ims_sending_success);
		}

		// the first row being bound means the top was reached: load the next page
		if (cursor.getPosition() == 0 && !activity.noChange) {
			// noChange keeps this from reloading again once a load returns no new rows, which
			// would otherwise loop while the top row is visible.
			activity.getSupportLoaderManager().restartLoader(0, null, activity);
		}
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		// Inflated with no parent, so the row layout's root layout parameters are not applied
		// against the list.
		View view = activity.getLayoutInflater().inflate(R.layout.sms_show_details_layout_row, null);
		SmsRowHolder holder = new SmsRowHolder();
		holder.contentLayout = (LinearLayout) view.findViewById(R.id.sms_content);
		holder.contentText = (TextView) view.findViewById(R.id.content_text);
		holder.timeText = (TextView) view.findViewById(R.id.pcl_time);
		holder.typeIcon = (ImageView) view.findViewById(R.id.pcl_type);
		holder.contentLayout.setOnLongClickListener(new MessageLongClickListener(this));	
		// The holder stored in the tag is what bindView reads back, so every row must come from
		// this method.
		view.setTag(holder);
		return view;
	}
}
