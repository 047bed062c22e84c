/*
 * Builds the string dialled to reach a destination through an access number, adding dial pauses
 * and the user's language, PIN and password as the switch settings from SIPProvider.getStunInfo()
 * require, then URL-encodes it. A second encode reduces a phone number to the id used for
 * contacts. The remaining methods report whether a network, a Wi-Fi link or a mobile link is
 * active.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class DialNumberEncoder {
	
	/**
	 * Set at the start of each dialling encode and read by the append helpers, so those helpers
	 * depend on encode storing it first.
	 */
	private static StunInfo stunInfo;
	/**
	 * Number of commas put after each part; recomputed on each dialling encode.
	 */
	private static int pauseLength = 0;
		
	public static String encode(CharSequence number, SharedPreferences prefs) {
		stunInfo = SIPProvider.getStunInfo();
		String encodedNumber = null;
		String dialedNumber = number.toString();
		
		// Only one international prefix is stripped; e.g. "+8801" and "008801" both dial as
		// "8801".
		if(dialedNumber.startsWith("+")) {
			dialedNumber = dialedNumber.substring(1);
		}
		else if(dialedNumber.startsWith("00")) {
			dialedNumber = dialedNumber.substring(2);
		}
				
		try {
			StringBuilder encoding = new StringBuilder();
			
			encoding.append(prefs.getString("access", SIPProvider.getStunInfo().defaultAccessNumber));
			
			// Three units of DID_DTMF_DELAY per comma, at least one; e.g. a delay of 7 gives 2
			// commas, and 0 to 5 give 1.
			pauseLength = Math.max(stunInfo.DID_DTMF_DELAY/3, 1);
				
			// Parts go in this order: access number, pauses, language, PIN, password, the number,
			// then an optional "#". Each optional part ends with "#" or with pauses, as its
			// StunInfo flag says.
			appendPauses(encoding);
	        appendLanguage(encoding, prefs);
	        appendPin(encoding, prefs);
	        appendPassword(encoding, prefs);
	        encoding.append(dialedNumber);
	        if(stunInfo.DID_HAS_HASH_AFTER_DIALED) {
	        	encoding.append("#");
	        }
	        		        
	        // only the dialed number is logged, the full string carries PIN and password
	        Log.i("MobileDialer", "number " + dialedNumber);
			// UTF-8 URL encoding turns each "," into "%2C" and each "#" into "%23"; encodedNumber
			// stays null only if this call throws.
			encodedNumber = URLEncoder.encode(encoding.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// WILL NEVER HAPPEN
			e.printStackTrace();
		}

		return encodedNumber;

	}
	
	// the user id the switch knows a dialled number by (chat peers, presence): the number without
	// spacing, dashes, dots or brackets and without the international prefix ("+" or "00");
	// the id of the peer does not depend on the account's own username
	public static String encode(String number, String username) {
		// E.g. "00 44 20.7946" loses its spaces and dot to "0044207946", then its "00" to
		// "44207946".
		String id = number.replaceAll("[\\s\\-().]", "");
		if (id.startsWith("+")) {
			id = id.substring(1);
		}
		else if (id.startsWith("00")) {
			id = id.substring(2);
		}
		return id;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// False when there is no connectivity manager, no active network, or the active network is
		// not connected.
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Only the active network is checked, so this is false for Wi-Fi that is up but not the
		// active network.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
	
	
	private static void appendPin(StringBuilder encoding, SharedPreferences prefs)
	  {
		// Any non-zero authentication type sends the PIN; only type 2 also sends a password,
		// through appendPassword.
		if(stunInfo.DID_AUTHENTICATION_TYPE != 0)
		{
			String pin = prefs.getString("PIN", "");
			// An empty or missing PIN adds nothing, not even pauses.
			if(pin.length() != 0)
			{
				encoding.append(pin);
				if(stunInfo.DID_HAS_HASH_AFTER_PIN)
					encoding.append("#");
				else
				{
					for(int i = 0; i < pauseLength; i++)
						encoding.append(",");
				}
			}
		}
	}

	private static void appendPassword(StringBuilder encoding,
					SharedPreferences prefs) {
		// E.g. PIN "1234" and password "99" with both hash flags set give "1234#99#".
		if(stunInfo.DID_AUTHENTICATION_TYPE == 2)
		{
			String password = prefs.getString("pass", "");
			if(password.length() != 0)
			{
				encoding.append(password);
				if(stunInfo.DID_HAS_HASH_AFTER_PASS) {
					encoding.append("#");
				}
				else {
					for(int i = 0; i < pauseLength; i++) {
						encoding.append(",");
					}
				}
			}
		}
	}

	private static void appendLanguage(StringBuilder encoding,
				SharedPreferences prefs) {
		// Only when the switch offers languages; the stored choice defaults to "0" when none is
		// saved.
		if(stunInfo.language.size() != 0) {
			String language = prefs.getString("language", "0");
			if(language.length() != 0) {
				encoding.append(language);
				if(stunInfo.DID_HAS_HASH_AFTER_LANGUAGE)
					encoding.append("#");
				else {
					for(int i = 0; i < pauseLength; i++) {
						encoding.append(",");
					}
				}
			}
		}
		
	}

	private static void appendPauses(StringBuilder encoding) {
		// The pauses that follow the access number.
		for(int i = 0;i < pauseLength;i++)
			encoding.append(',');
	}
}
