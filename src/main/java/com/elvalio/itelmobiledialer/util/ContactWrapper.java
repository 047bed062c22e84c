package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;

public abstract class ContactWrapper 
{
	private static ContactWrapper instance = null;
	
	public abstract void startContactPick(Activity paramActivity, int paramInt);
	
	public abstract void startContactPick(Fragment paramFragment, int paramInt);
	
	public abstract String getPhoneNumber(Context paramContext, Uri paramUri);
	
	public static ContactWrapper getInstance() {
		
		String str = null;// platform-dependent implementation class name
		int androidSdk_Int = Build.VERSION.SDK_INT;
		
		if(androidSdk_Int == 4)	// for 1.6
		{
			str ="com.elvalio.itelmobiledialer.util.ContactWrapperImpl_16";
		}		
		else {
			str ="com.elvalio.itelmobiledialer.util.ContactWrapperImpl";
		}
		try {
			instance = Class.forName(str).asSubclass(ContactWrapper.class)
					.newInstance();
		} catch (Exception ex) {
			ex.getMessage();
			throw new IllegalStateException(ex);
		}
		
		return instance;
	}
}
