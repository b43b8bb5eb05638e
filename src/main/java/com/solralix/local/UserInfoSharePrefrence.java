/*
 * Persists the logged-in user's uid and token, plus a first-run flag, in the "user" preferences
 * file. Each getInstance call builds a new wrapper over that same file. The login fragment writes
 * here after a successful login.
 */
package com.solralix.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class UserInfoSharePrefrence {

	private final static String USER_SHARE_KEY = "user";
	private final static String USER_UID_KEY = "uid";
	private final static String USER_TOKEN_KEY = "token";
	private final static String IS_FIRST = "isfirst";
	private SharedPreferences mPreferences;
	public static UserInfoSharePrefrence getInstance(Context context){
		return new UserInfoSharePrefrence(context);
	}

	public UserInfoSharePrefrence(Context context) {
		mPreferences = context.getSharedPreferences(USER_SHARE_KEY, Context.MODE_PRIVATE);
	}

	/**
	 * Returns an empty string rather than null when no uid has been saved.
	 */
	public String getUserUid(){
		return mPreferences.getString(USER_UID_KEY, "");
	}

	public String getUserToken(){
		return mPreferences.getString(USER_TOKEN_KEY, "");
	}

	/**
	 * Both keys are put in a single editor, so uid and token are written together.
	 */
	public void saveUserInfo(String uid,String token){
		Editor editor = mPreferences.edit();
		editor.putString(USER_UID_KEY, uid);
		editor.putString(USER_TOKEN_KEY, token);
		editor.apply();
		editor.commit();
	}

	/**
	 * Reads true until setIsFirst(false) has been stored.
	 */
	public boolean isFirst(){
		return mPreferences.getBoolean(IS_FIRST, true);
	}

	public void setIsFirst(boolean isFirst){
		Editor editor = mPreferences.edit();
		editor.putBoolean(IS_FIRST, isFirst);
		editor.commit();
	}
}
