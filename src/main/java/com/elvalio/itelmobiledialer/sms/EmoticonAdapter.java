package com.elvalio.itelmobiledialer.sms;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

// The grid of emoticon images shown under the message box.
final class EmoticonAdapter extends BaseAdapter implements View.OnClickListener {
	final ShowSMSDetailsActivity activity;
	private final int[] iconResIds;

	EmoticonAdapter(ShowSMSDetailsActivity activity, int[] iconResIds) {
		this.activity = activity;
		this.iconResIds = iconResIds;
	}

	@Override
	public final int getCount() {
		return this.iconResIds.length;
	}

	@Override
	public final Object getItem(int position) {
		return Integer.valueOf(this.iconResIds[position]);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView == null ? new ImageView(this.activity) : (ImageView) convertView;
		image.setImageResource(this.iconResIds[position]);
		image.setTag(Integer.valueOf(position));
		image.setOnClickListener(this);
		return image;
	}

	@Override
	public final void onClick(View v) {
		this.activity.insertEmoticon(((Integer) v.getTag()).intValue());
	}
}
