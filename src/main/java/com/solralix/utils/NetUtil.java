/*
 * Reports whether a network is available and a coarse connection type, using the platform
 * connectivity and telephony services. One lazily created instance holds the application context.
 * The static isWifi and is3G helpers both go through getNetState.
 */
package com.solralix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.solralix.seoul.SolralixSeoulApplication;

public class NetUtil  {  
	private static NetUtil instance;  
	private Context context;  
	private NetUtil(Context context){  
		this.context = context;
	}  
	/**
	 * The context argument is ignored; the instance is always built on the application context, so
	 * it outlives any activity.
	 */
	public static NetUtil getInstance(Context context ){  
		if (instance==null) {  
			instance = new NetUtil(SolralixSeoulApplication.app);  
		}  
		return instance;  
	}
	

	public   boolean   checkNetwork()   {   
		boolean available = false;
		ConnectivityManager   connectivityManager   =   (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Stays false when there is no active network.
		if   (connectivityManager.getActiveNetworkInfo()   !=   null)   
			available   =   connectivityManager.getActiveNetworkInfo().isAvailable();   
		return   available;   
	}     
	public   String   getNetState()   {   
		ConnectivityManager   conMan   =   (ConnectivityManager)   context.getSystemService(Context.CONNECTIVITY_SERVICE);   

		String   typename;   
		// Returns "none" when there is no active network and the platform type name, such as WIFI,
		// for non-mobile links. Mobile links give "2g" or "3g".
		if(conMan.getActiveNetworkInfo()   ==   null){
			typename = "none";
		}else{   
			typename  =  conMan.getActiveNetworkInfo().getTypeName();   //MobileGPRS/EDGE/GPRS  ; WIFI  
			if (typename!=null && typename.equalsIgnoreCase("mobile")) {
				typename = "2g";
				TelephonyManager   telephonyManager   =   (TelephonyManager)context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				int type =  telephonyManager.getNetworkType();
				// GPRS, EDGE, CDMA and 1xRTT stay "2g". Every other telephony type, including
				// newer and unknown ones, reports "3g".
				switch (type) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					break;
				default:
					typename = "3g";
					break;
				}
			}
		}   
		return   typename;   
	}  

	public static boolean isWifi(Context ctx){
		String type = getInstance(ctx).getNetState();
		// Case-insensitive, and accepts both spellings of the type name.
		return type.equalsIgnoreCase("wifi") || type.equalsIgnoreCase("wi-fi");
	}

	public static boolean is3G(Context ctx){
		String type = getInstance(ctx).getNetState();
		// True for any mobile link outside the four 2g types.
		return type.equalsIgnoreCase("3g");
	}
}
