/*
 * Adapter for the transfer log that interleaves section headers with transfer rows taken from a
 * cursor. getView chooses the layout by view type: type 0 is a transfer row and any other type is
 * a header. A row maps its list position to a cursor row through positionOffsets, then fills in
 * the name, number, time, status icon, contact photo and amount. A header takes its text from
 * sectionHeaders, keyed by position. Views are reused through a TransferLogHolder stored in the
 * view tag.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import java.text.DateFormat;
import java.util.Date;

final class TransferHistoryAdapter extends com.elvalio.itelmobiledialer.topup.SectionedCursorAdapter
{
	final TransferLogFragment fragment;

	public TransferHistoryAdapter(TransferLogFragment transferLogFragment,Cursor c, String headerField)
	{
		super(c, headerField);
		this.fragment = transferLogFragment;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		final int type = getItemViewType(position);
		// With an empty cursor, convertView is returned as given and nothing is bound.
		if (this.cursor.getCount() <= 0)
		{
			return view;
		}
		String phone;
		if (type == 0) 
		{
			TransferLogHolder holder;
			if (view == null)
			{
				view = fragment.getActivity().getLayoutInflater().inflate(R.layout.money_transfer_log_items, null);
				holder = new TransferLogHolder();
				holder.viewType = type;
				holder.nameView = ((TextView)view.findViewById(R.id.pcl_name));
				holder.statusView = ((ImageView)view.findViewById(R.id.pcl_type));
				holder.numberView = ((TextView)view.findViewById(R.id.pcl_number));
				holder.timeView = ((TextView)view.findViewById(R.id.pcl_time));
				holder.photoView = ((ImageView)view.findViewById(R.id.contact_image));
				holder.amountView = ((TextView)view.findViewById(R.id.pcl_duration));
				view.setTag(holder);
			}
			
			else
			{
				holder = (TransferLogHolder)view.getTag();
				// A recycled view whose tag holds a different type has its child references looked
				// up again.
				if (holder.viewType != type)
				{
					holder.viewType = type;
					holder.nameView = ((TextView)view.findViewById(R.id.pcl_name));
					holder.statusView = ((ImageView)view.findViewById(R.id.pcl_type));
					holder.numberView = ((TextView)view.findViewById(R.id.pcl_number));
					holder.timeView = ((TextView)view.findViewById(R.id.pcl_time));
					holder.photoView = ((ImageView)view.findViewById(R.id.contact_image));
					holder.amountView = ((TextView)view.findViewById(R.id.pcl_duration));
				}
			}
			
			// The stored offset is subtracted from the list position to get the cursor row; for
			// example, position 3 with offset 1 reads row 2.
			cursor.moveToPosition(position - ((Integer)positionOffsets.get(position)).intValue());
			phone = cursor.getString(cursor.getColumnIndex("number"));
			String amount = cursor.getString(cursor.getColumnIndex("amount"));
			
			int status = cursor.getInt(cursor.getColumnIndex("status"));
			long date = cursor.getLong(cursor.getColumnIndex("date"));
			String callerName = ContactLookup.getContactName(this.fragment.getActivity(), phone);
			// When the number matches a contact, the name is the title and the number is the
			// subtitle; otherwise the number is the title and the subtitle reads unknown.
			if (callerName != null && !callerName.equals("")){
				holder.nameView.setText(callerName);
				holder.numberView.setText(phone);
			}else{
				holder.nameView.setText(phone);
				holder.numberView.setText(R.string.unknown);
			}
			DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
			holder.timeView.setText(timeFormat.format(new Date(date)));
		
			
			// Status 1 shows the success icon, 0 shows the failure icon, and every other value
			// shows the pending icon.
			if(status == 1){
				holder.statusView.setBackgroundResource(R.drawable.ic_mtu_success);
			}else if (status == 0){
				holder.statusView.setBackgroundResource(R.drawable.ic_mtu_failure);
			}else{
				holder.statusView.setBackgroundResource(R.drawable.ic_mtu_pending);
			}
			
			Uri uri = ContactLookup.getContactPhotoUri(this.fragment.getActivity(), phone);
			if (uri == null)
			{
				holder.photoView.setImageResource(R.drawable.pic_phonebook_no_image);
			}else {
				holder.photoView.setImageURI(uri);
			}
			
			holder.amountView.setText(fragment.getString(R.string.amount) + ": " + amount);
			// The holder keeps the transaction id read from the transactionid column.
			holder.transactionId = (this.cursor.getLong(this.cursor.getColumnIndex("transactionid")));
		}else {
			TransferLogHolder holder;
			if (view == null)
			{
				view = fragment.getActivity().getLayoutInflater().inflate(R.layout.money_transfer_log_header, null);
				holder = new TransferLogHolder();
				holder.viewType = type;
				holder.timeView = ((TextView)view.findViewById(R.id.pcl_header));
				view.setTag(holder);
			}

			// The tag is read again even right after inflating, so both new and recycled header
			// views go through the type check below.
			holder = (TransferLogHolder)view.getTag();
		
			if (holder.viewType != type)
			{
				holder.viewType = type;
				holder.timeView = ((TextView)view.findViewById(R.id.pcl_header));
			}
			holder.timeView.setText((CharSequence)this.sectionHeaders.get(Integer.valueOf(position)));

		}
		return view;
	}
}
