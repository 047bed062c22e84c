/*
 * Lets the user pick a country from a searchable list with a side index. onCreate takes names and
 * codes from the launching intent, or from CountryData when no names come, and builds the adapter
 * and the index items over the same names. It then hands this activity to the layout, gesture,
 * touch, click and search listeners. updateIndexPosition turns the last touch height on the side
 * index into a list position and jumps there.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.customview.CustomLinearLayout;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

import java.util.ArrayList;
import java.util.Arrays;

public class CountrySelectionActivity extends Activity{
	
	/**
	 * Public and static; set true again on every onCreate.
	 */
	public static boolean sideIndexEnabled = true;
	EditText searchEditText;
	ListView countryList;

	CustomLinearLayout sideIndex = null;
	private ViewTreeObserver viewTreeObserver = null;
	private RelativeLayout mainWindow = null;
	ArrayList indexItems = null;
	TextView scrollText = null;		//text to be overlayed over the list view
		
	private String[] countryNames;
	private int[] flagResIds;
	private String[] countryCodes;
	private CountryListAdapter adapter;
	GestureDetector gestureDetector;
	
	/**
	 * Static touch coordinates over the side index; updateIndexPosition reads touchY.
	 */
	static float touchX, touchY;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sideIndexEnabled = true;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
						
		setContentView(R.layout.activity_country_selection);

		mainWindow = (RelativeLayout)findViewById(R.id.main_window);
		sideIndex = (CustomLinearLayout) findViewById(R.id.side_index); 
		scrollText = (TextView) findViewById(R.id.scroll_text);
		searchEditText = (EditText) findViewById(R.id.country_search_edittext);
		countryList = (ListView) findViewById(R.id.country_list);
				
		countryNames = getIntent().getStringArrayExtra("country_names");
		countryCodes = getIntent().getStringArrayExtra("country_codes");
				
		
		// A flag is looked up per code by index, so country_codes must be at least as long as
		// country_names.
		if(countryNames != null && countryNames.length != 0) {
			flagResIds = new int[countryNames.length];
			int index = 0;
			while(index < countryNames.length) {
				flagResIds[index] = CountryData.getFlagResId(countryCodes[index]);
				index++;
			}
			adapter = new CountryListAdapter(this, countryNames, flagResIds, countryCodes);
		}
		else{
			// With no names in the intent, the CountryData lists are used and any country_codes
			// extra is ignored.
			adapter = new CountryListAdapter(this, 
				CountryData.countryNames, CountryData.flagResIds, CountryData.countryCodes);
		}
		
		countryList.setAdapter(adapter);
		// the side index over the names the list shows
		indexItems = CustomLinearLayout.buildIndexItems(new ArrayList(Arrays.asList(countryNames != null && countryNames.length != 0 ? countryNames : CountryData.countryNames)));
		
		viewTreeObserver = mainWindow.getViewTreeObserver();
		// The listener gets this activity and runs before each draw, once the views have been laid
		// out and have sizes.
		viewTreeObserver.addOnPreDrawListener(new SideIndexLayoutListener(this));
				
		gestureDetector = new GestureDetector(this, new SideIndexGestureListener(this));
		
		sideIndex.setOnTouchListener(new SideIndexTouchListener(this));
		
		countryList.setOnItemClickListener(new CountryItemClickListener(this));
		
		searchEditText.addTextChangedListener(new SearchTextWatcher(this));
	}

	public final void updateIndexPosition() {
		// With no index items there is nothing to select, and the touch is ignored.
		if(this.indexItems.size() > 0)
		{	    
	    	int sideIndexHeight=sideIndex.getHeight();
	    	// Each index item gets an equal slice of the side index; e.g. a 520 px index with 26
	    	// items gives 20 px each, so touchY 65 lands on item 3.
	    	double itemHeight=(double)sideIndexHeight / (double)this.indexItems.size();
	    	
	    	int itemPosition=(int)(CountrySelectionActivity.touchY/itemHeight);
	    	
	    	// A touch past the last slice, e.g. touchY 530 giving 26, is clamped to the last item,
	    	// 25.
	    	if(itemPosition>=this.indexItems.size())
	    	{	        	
	    		itemPosition=this.indexItems.size()-1;
	    		Log.d("itemPosition converted", String.valueOf(itemPosition));
	    	}
	    	
	    	// The int cast truncates toward zero, so only a touchY of minus one slice or less
	    	// gives a negative; it is clamped to 0.
	    	if(itemPosition<0)
	    	{	        	
	    		itemPosition=0;
	    		Log.d("itemPosition converted", String.valueOf(itemPosition));
	    	}
	    
	    	Log.d("Index Item Position", String.valueOf(itemPosition));
	    
	    	// Each index item is an Object array: element 0 the label shown over the list, element
	    	// 1 the list position where that label starts.
	    	Object[] indexItem = (Object [])this.indexItems.get(itemPosition);
	    	
	    	// update the scroll text view and show it over the list
			this.scrollText.setText((String)indexItem[0]);
			this.scrollText.setVisibility(View.VISIBLE);
			
			int selectedPosition = Integer.parseInt(indexItem[1].toString());
			
			// A negative start position sends the list to the top.
			if(selectedPosition >=0 ) {
						
				this.countryList.setSelection(selectedPosition);
			}
			else {
				this.countryList.setSelection(0);
			}		
		}
		
	}
		
}
