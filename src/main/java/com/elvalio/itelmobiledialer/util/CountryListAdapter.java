package com.elvalio.itelmobiledialer.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import java.util.ArrayList;

final class CountryListAdapter extends BaseAdapter {

	final CountrySelectionActivity activity;
	
	String[] countryNames;
	int[] flagResIds;
	String[] countryCodes;
	
	@Override
	public final Object getItem(int paramInt) {
		return this.countryCodes[paramInt];
	}
	
	public CountryListAdapter(CountrySelectionActivity paramCountrySelectionActivity,
			String[] paramArrayOfString1, int[] paramArrayOfString2, 
			String[] paramArrayOfString3) {
		super();
		
		this.activity = paramCountrySelectionActivity;
		this.countryNames = paramArrayOfString1;
		this.flagResIds = paramArrayOfString2;
		this.countryCodes = paramArrayOfString3;
	}
	
	public CountryListAdapter(CountrySelectionActivity countrySelectionActivity, 
					ArrayList paramArrayList1, ArrayList paramArrayList2, 
					ArrayList paramArrayList3) {
		
		super();
		
		this.activity = countrySelectionActivity;
		this.countryNames = new String[paramArrayList1.size()];
		this.flagResIds = new int[paramArrayList2.size()];
		this.countryCodes = new String[paramArrayList3.size()];
		
		for (int index = 0; index < paramArrayList1.size(); index++)
		{
			this.countryNames[index] = ((String)paramArrayList1.get(index));
			this.flagResIds[index] = ((Integer)paramArrayList2.get(index)).intValue();
			this.countryCodes[index] = ((String)paramArrayList3.get(index));
	    }
			
	}
	
	@Override
	public final int getCount() {
		return this.countryNames.length;
	}

	@Override
	public final long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		CountryRowHolder localCountryRowHolder = null;
		View view = paramView;
		
		if(view == null) {
			
			LayoutInflater localLayoutInflater = activity.getLayoutInflater();
			view = localLayoutInflater.inflate(R.layout.country_list_row_layout, null);
			localCountryRowHolder = new CountryRowHolder((byte)0);
			
			localCountryRowHolder.nameText = (TextView)view.findViewById(R.id.country_name_textview);
						
			localCountryRowHolder.flagImage = (ImageView)view.findViewById(R.id.country_flag_imageview);
			
			view.setTag(localCountryRowHolder);
		}
		
		localCountryRowHolder = (CountryRowHolder)view.getTag();
		
		String name =this.countryNames[paramInt];
		localCountryRowHolder.nameText.setText(name);
		
		int flagResId = this.flagResIds[paramInt];
		localCountryRowHolder.flagImage.setImageResource(flagResId);
		
		return view;
	}
}
