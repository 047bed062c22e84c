package com.elvalio.itelmobiledialer.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

public final class CallNotifier 
{
	private static CallNotifier instance = null;
	private Context context;
	private NotificationManager notificationManager;
	private Spannable text;
	private String title;
	private int iconResId;
	private Bitmap defaultPhoto;
	private Bitmap largePhoto=null;

	private CallNotifier(Context context) {
		this.context = context;
		defaultPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_phonebook_no_image);
		notificationManager =  (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static CallNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new CallNotifier(context);
		}

		return instance;
	}
	
	
	// 0 builds a call notification, anything else a missed call one; also used as PendingIntent flags
	private Notification buildNotification(int initialFlags)
	{
		Intent i = new Intent(context,RootActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		if(initialFlags == 0)
			i.putExtra("hi", "im");
		else
			i.putExtra("missed", "missed");
		
		// a request code of its own, so that the missed call's extra is not the call notification's
		PendingIntent contentIntent = PendingIntent.getActivity(context, initialFlags, i, initialFlags);
		
		NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
		
		if(largePhoto!=null)
		{
			NotificationCompat.Builder largeBitmap=nb.setContentIntent(contentIntent);
			largeBitmap.setLargeIcon(largePhoto);
			largeBitmap.setSmallIcon(iconResId).setContentTitle(title).setContentText(text).setTicker(title+" : "+text);
		}
		else
		{
			nb.setContentIntent(contentIntent).setSmallIcon(iconResId).setContentTitle(title)
				.setContentText(text).setTicker(title+" : "+text);
		}
		
		Notification ntf = nb.build();		
		
		ntf.defaults |= Notification.DEFAULT_SOUND;
		ntf.defaults |= Notification.DEFAULT_VIBRATE;
		ntf.flags |= Notification.FLAG_AUTO_CANCEL;
		ntf.flags |= Notification.FLAG_SHOW_LIGHTS;			
		
		return ntf;
	
	}
	
	public final void showForegroundNotification(Service s)
	{
		String title = context.getString(R.string.app_name);
		iconResId = R.drawable.icon;
		this.title = title;
		this.largePhoto = null;
		text = TextFormatter.toSpannable(context, "Application Running");
		
		Intent i = new Intent(context,RootActivity.class);
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
				
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, 0);
		
		NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
		
		nb.setContentIntent(contentIntent).setSmallIcon(iconResId).setContentTitle(title)
			.setContentText(text);
		
		Notification ntf = nb.build();			
		
		ntf.flags |= Notification.FLAG_ONGOING_EVENT;			
		
		s.startForeground(10001, ntf);
	}	

	public final void showCallNotification(String paramString1,String state)
	{
		String str2 = ContactLookup.getContactName(context, paramString1);
		
		Bitmap photo = ContactLookup.getContactPhoto(context, paramString1);
		
		if(str2 == null) {
			str2 = paramString1;
		}
		
		if (photo == null) {
			photo = defaultPhoto;
		}
		updateNotificationData(str2, TextFormatter.toSpannable(context,state).toString(), photo);

		notificationManager.notify(10002, buildNotification(0));
	}
	
	public final void cancelCallNotification() {
		notificationManager.cancel(10002);
	}

	public final void showMissedCallNotification(String paramString) {
		String str = ContactLookup.getContactName(context, paramString);
		Bitmap photo = ContactLookup.getContactPhoto(context, paramString);
		
		if(str == null) {
			str = paramString;
		}
		
		if (photo == null) {
			photo = defaultPhoto;
		}
		updateNotificationData(context.getString(R.string.missed_call), str, photo);
		notificationManager.notify(10003, buildNotification(1));
	}

	public final void cancelMissedCallNotification() {
		notificationManager.cancel(10003);
	}
	
	private void updateNotificationData(String title,String text,Bitmap largeImage)
	{
		this.iconResId = R.drawable.icon;
		this.title = title;
		this.largePhoto = largeImage;
		this.text = TextFormatter.toSpannable(this.context, text);
	}
	
}
