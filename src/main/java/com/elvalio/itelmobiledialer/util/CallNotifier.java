/*
 * Shows the app's status-bar notifications: an ongoing one that keeps a service in the foreground,
 * one for a call and one for a missed call, each under its own id so each can be cancelled alone.
 * The call and missed-call paths look up the contact's name and photo and store them in shared
 * fields through updateNotificationData. buildNotification then reads those fields, so the update
 * must come before the build. The single instance keeps the Context of its first caller.
 */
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
	/**
	 * Created by the first getInstance call; later calls return it whatever Context they pass.
	 */
	private static CallNotifier instance = null;
	private Context context;
	private NotificationManager notificationManager;
	private Spannable text;
	private String title;
	private int iconResId;
	/**
	 * Decoded once here and shown when the contact has no photo of its own.
	 */
	private Bitmap defaultPhoto;
	/**
	 * Null means no large icon; set by updateNotificationData and cleared by
	 * showForegroundNotification.
	 */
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
		Intent intent = new Intent(context,RootActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings a running RootActivity to the top, closing activities
		// above it, and hands it this intent instead of starting a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// The extra marks which kind of notification the intent came from.
		if(initialFlags == 0)
			intent.putExtra("hi", "im");
		else
			intent.putExtra("missed", "missed");
		
		// a request code of its own, so that the missed call's extra is not the call notification's
		PendingIntent contentIntent = PendingIntent.getActivity(context, initialFlags, intent, initialFlags);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		
		if(largePhoto!=null)
		{
			// setContentIntent returns the same builder, so the large icon set here ends up in
			// builder.build(); the two branches differ only in that icon.
			NotificationCompat.Builder largeIconBuilder=builder.setContentIntent(contentIntent);
			largeIconBuilder.setLargeIcon(largePhoto);
			largeIconBuilder.setSmallIcon(iconResId).setContentTitle(title).setContentText(text).setTicker(title+" : "+text);
		}
		else
		{
			builder.setContentIntent(contentIntent).setSmallIcon(iconResId).setContentTitle(title)
				.setContentText(text).setTicker(title+" : "+text);
		}
		
		Notification notification = builder.build();		
		
		// Sound and vibration use the device defaults; auto-cancel removes the notification once
		// tapped, and lights are requested on top.
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;			
		
		return notification;
	
	}
	
	public final void showForegroundNotification(Service service)
	{
		// The shared title, icon, photo and text fields are overwritten here; the call paths set
		// them again through updateNotificationData before building.
		String title = context.getString(R.string.app_name);
		iconResId = R.drawable.icon;
		this.title = title;
		this.largePhoto = null;
		text = TextFormatter.toSpannable(context, "Application Running");
		
		Intent intent = new Intent(context,RootActivity.class);
		// MAIN with LAUNCHER makes a tap act like opening the app from the launcher.
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
				
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		
		builder.setContentIntent(contentIntent).setSmallIcon(iconResId).setContentTitle(title)
			.setContentText(text);
		
		Notification notification = builder.build();			
		
		// Ongoing, so the user cannot swipe it away while the service runs.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;			
		
		// Id 10001 differs from the call (10002) and missed-call (10003) ids, so cancelling those
		// leaves this one showing.
		service.startForeground(10001, notification);
	}	

	public final void showCallNotification(String number,String text)
	{
		// When the lookup finds nothing, the raw number becomes the title and defaultPhoto the
		// icon; e.g. an unknown 5550100 shows as "5550100".
		String name = ContactLookup.getContactName(context, number);
		
		Bitmap photo = ContactLookup.getContactPhoto(context, number);
		
		if(name == null) {
			name = number;
		}
		
		if (photo == null) {
			photo = defaultPhoto;
		}
		updateNotificationData(name, TextFormatter.toSpannable(context,text).toString(), photo);

		// Notifying again under 10002 replaces the call notification already shown rather than
		// adding a second one.
		notificationManager.notify(10002, buildNotification(0));
	}
	
	public final void cancelCallNotification() {
		notificationManager.cancel(10002);
	}

	public final void showMissedCallNotification(String number) {
		String name = ContactLookup.getContactName(context, number);
		Bitmap photo = ContactLookup.getContactPhoto(context, number);
		
		if(name == null) {
			name = number;
		}
		
		if (photo == null) {
			photo = defaultPhoto;
		}
		// Here the fixed missed-call string is the title and the contact name or number the text,
		// the reverse of the call notification.
		updateNotificationData(context.getString(R.string.missed_call), name, photo);
		// buildNotification(1) gives this PendingIntent request code 1, apart from the call
		// notification's 0.
		notificationManager.notify(10003, buildNotification(1));
	}

	public final void cancelMissedCallNotification() {
		notificationManager.cancel(10003);
	}
	
	/**
	 * Fills the shared fields that buildNotification reads; the small icon is always the app icon.
	 */
	private void updateNotificationData(String title,String text,Bitmap largeImage)
	{
		this.iconResId = R.drawable.icon;
		this.title = title;
		this.largePhoto = largeImage;
		this.text = TextFormatter.toSpannable(this.context, text);
	}
	
}
