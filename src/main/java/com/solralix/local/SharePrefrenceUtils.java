/*
 * Wraps Android SharedPreferences in two ways. getInstance builds a new wrapper over one of two
 * named preference files. The static helpers keep two one-time guide-page flags in a third file.
 * Every path reads SolralixSeoulApplication.app, so the application object must be set before any
 * call.
 */
package com.solralix.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.solralix.seoul.SolralixSeoulApplication;

public class SharePrefrenceUtils {
	/**
	 * Stays null when the constructor gets a name it does not recognise.
	 */
	public SharedPreferences mSolraLixVoiceSp;
	public static  String SOLRALIX_VOICE_SP = "solralix_sp";
	public static String SOLRALIX_DOMAIN_TOP="solralix_domain_top";
	public static SharePrefrenceUtils getInstance(String sharePerStr){
		return new SharePrefrenceUtils(sharePerStr);
	}


	/**
	 * Only the exact strings SOLRALIX_VOICE_SP and SOLRALIX_DOMAIN_TOP select a file. Any other
	 * name, including null, leaves mSolraLixVoiceSp null.
	 */
	private SharePrefrenceUtils(String sharePerStr){
		if(SOLRALIX_VOICE_SP.equals(sharePerStr)){			
			mSolraLixVoiceSp = SolralixSeoulApplication.app.getSharedPreferences(SOLRALIX_VOICE_SP, Context.MODE_PRIVATE);		
		}else if(SOLRALIX_DOMAIN_TOP.equals(sharePerStr)){
			mSolraLixVoiceSp = SolralixSeoulApplication.app.getSharedPreferences(SOLRALIX_DOMAIN_TOP, Context.MODE_PRIVATE);		
		}
	}

	public static String KAIPAI_GUIDEPAGE = "kaipai_guide_page";
	public static String KAIPAI_GUIDEPAGE_KEY_ONE = "kaipai_guide_page_one";
	public static String KAIPAI_GUIDEPAGE_KEY_TWO = "kaipai_guide_page_two";

	/**
	 * Reads true until setFirstGudiePage has run once, and false from then on.
	 */
	public static boolean isFirstGuidePage(){
		SharedPreferences sp = SolralixSeoulApplication.app.getSharedPreferences(KAIPAI_GUIDEPAGE, Context.MODE_PRIVATE);
		return sp.getBoolean(KAIPAI_GUIDEPAGE_KEY_ONE, true);
	}

	public static void  setFirstGudiePage(){
		SharedPreferences sp = SolralixSeoulApplication.app.getSharedPreferences(KAIPAI_GUIDEPAGE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(KAIPAI_GUIDEPAGE_KEY_ONE, false);
		// commit writes synchronously, so a check made right after this call already sees false.
		editor.commit();
	}



	/**
	 * Works the same way, with its own key in the same file, so the two flags are independent.
	 */
	public static boolean isSecondGuidePage(){
		SharedPreferences sp = SolralixSeoulApplication.app.getSharedPreferences(KAIPAI_GUIDEPAGE, Context.MODE_PRIVATE);
		return sp.getBoolean(KAIPAI_GUIDEPAGE_KEY_TWO, true);
	}

	public static void  setSecondGudiePage(){
		SharedPreferences sp = SolralixSeoulApplication.app.getSharedPreferences(KAIPAI_GUIDEPAGE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(KAIPAI_GUIDEPAGE_KEY_TWO, false);
		editor.commit();
	}



}
