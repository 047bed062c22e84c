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
	public final View getView(int paramInt, View view, ViewGroup paramViewGroup)
	{
		View view2 = view;
		final int type = getItemViewType(paramInt);
		if (this.cursor.getCount() <= 0)
		{
			return view2;
		}
		String phone;
		if (type == 0) 
		{
			TransferLogHolder holder;
			if (view2 == null)
			{
				view2 = fragment.getActivity().getLayoutInflater().inflate(R.layout.money_transfer_log_items, null);
				holder = new TransferLogHolder();
				holder.viewType = type;
				holder.nameView = ((TextView)view2.findViewById(R.id.pcl_name));
				holder.statusView = ((ImageView)view2.findViewById(R.id.pcl_type));
				holder.numberView = ((TextView)view2.findViewById(R.id.pcl_number));
				holder.timeView = ((TextView)view2.findViewById(R.id.pcl_time));
				holder.photoView = ((ImageView)view2.findViewById(R.id.contact_image));
				holder.amountView = ((TextView)view2.findViewById(R.id.pcl_duration));
				view2.setTag(holder);
			}
			
			else
			{
				holder = (TransferLogHolder)view2.getTag();
				if (holder.viewType != type)
				{
					holder.viewType = type;
					holder.nameView = ((TextView)view2.findViewById(R.id.pcl_name));
					holder.statusView = ((ImageView)view2.findViewById(R.id.pcl_type));
					holder.numberView = ((TextView)view2.findViewById(R.id.pcl_number));
					holder.timeView = ((TextView)view2.findViewById(R.id.pcl_time));
					holder.photoView = ((ImageView)view2.findViewById(R.id.contact_image));
					holder.amountView = ((TextView)view2.findViewById(R.id.pcl_duration));
				}
			}
			
			cursor.moveToPosition(paramInt - ((Integer)positionOffsets.get(paramInt)).intValue());
			phone = cursor.getString(cursor.getColumnIndex("number"));
			String amount = cursor.getString(cursor.getColumnIndex("amount"));
			
			int logType = cursor.getInt(cursor.getColumnIndex("status"));
			long dataLong = cursor.getLong(cursor.getColumnIndex("date"));
			String callerName = ContactLookup.getContactName(this.fragment.getActivity(), phone);
			if (callerName != null && !callerName.equals("")){
				holder.nameView.setText(callerName);
				holder.numberView.setText(phone);
			}else{
				holder.nameView.setText(phone);
				holder.numberView.setText(R.string.unknown);
			}
			DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
			holder.timeView.setText(time.format(new Date(dataLong)));
		
			
			if(logType == 1){
				holder.statusView.setBackgroundResource(R.drawable.ic_mtu_success);
			}else if (logType == 0){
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
			holder.transactionId = (this.cursor.getLong(this.cursor.getColumnIndex("transactionid")));
		}else {
			TransferLogHolder holder;
			if (view2 == null)
			{
				view2 = fragment.getActivity().getLayoutInflater().inflate(R.layout.money_transfer_log_header, null);
				holder = new TransferLogHolder();
				holder.viewType = type;
				holder.timeView = ((TextView)view2.findViewById(R.id.pcl_header));
				view2.setTag(holder);
			}

			holder = (TransferLogHolder)view2.getTag();
		
			if (holder.viewType != type)
			{
				holder.viewType = type;
				holder.timeView = ((TextView)view2.findViewById(R.id.pcl_header));
			}
			holder.timeView.setText((CharSequence)this.sectionHeaders.get(Integer.valueOf(paramInt)));

		}
		return view2;
	}
}
