/*
 * Feeds a ListView with country rows, each showing a name and a flag taken from three parallel
 * arrays. Index i describes the same country in each array. Rows are inflated once and then reused
 * through a holder kept in the view's tag.
 */
package com.elvalio.itelmobiledialer.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import java.util.ArrayList;

final class CountryListAdapter extends BaseAdapter {

	/**
	 * Used only to reach a layout inflater for new rows.
	 */
	final CountrySelectionActivity activity;
	
	String[] countryNames;
	int[] flagResIds;
	String[] countryCodes;
	
	@Override
	public final Object getItem(int position) {
		// The item is the country code, not the name shown in the row.
		return this.countryCodes[position];
	}
	
	public CountryListAdapter(CountrySelectionActivity activity,
			String[] countryNames, int[] flagResIds, 
			String[] countryCodes) {
		super();
		
		this.activity = activity;
		// The caller's arrays are kept as given, not copied.
		this.countryNames = countryNames;
		this.flagResIds = flagResIds;
		this.countryCodes = countryCodes;
	}
	
	public CountryListAdapter(CountrySelectionActivity countrySelectionActivity, 
					ArrayList countryNames, ArrayList flagResIds, 
					ArrayList countryCodes) {
		
		super();
		
		this.activity = countrySelectionActivity;
		this.countryNames = new String[countryNames.size()];
		this.flagResIds = new int[flagResIds.size()];
		this.countryCodes = new String[countryCodes.size()];
		
		// The loop counts by countryNames, so the flag and code lists must be at least as long;
		// flagResIds must hold Integers, which are unboxed here.
		for (int index = 0; index < countryNames.size(); index++)
		{
			this.countryNames[index] = ((String)countryNames.get(index));
			this.flagResIds[index] = ((Integer)flagResIds.get(index)).intValue();
			this.countryCodes[index] = ((String)countryCodes.get(index));
	    }
			
	}
	
	@Override
	public final int getCount() {
		// The row count follows countryNames alone.
		return this.countryNames.length;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CountryRowHolder holder = null;
		View view = convertView;
		
		// Only a fresh view is inflated and given a holder; a recycled convertView already carries
		// one.
		if(view == null) {
			
			view = activity.getLayoutInflater().inflate(R.layout.country_list_row_layout, null);
			holder = new CountryRowHolder();
			
			holder.nameText = (TextView)view.findViewById(R.id.country_name_textview);
						
			holder.flagImage = (ImageView)view.findViewById(R.id.country_flag_imageview);
			
			view.setTag(holder);
		}
		
		// Read back from the tag for fresh and recycled views alike, then refilled for this
		// position.
		holder = (CountryRowHolder)view.getTag();
		
		holder.nameText.setText(this.countryNames[position]);
		
		holder.flagImage.setImageResource(this.flagResIds[position]);
		
		return view;
	}
}
