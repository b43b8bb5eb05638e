/*
 * Runs an action that needs a logged-in user or a bound phone, either at once or after sending the
 * user to BindingActivity. When the requirement is not met, the listener is kept in a static field
 * and the activity opens in login or bind mode. This class only sets those fields and never clears
 * or calls them.
 */
package com.solralix.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solralix.entity.UserInfo;
import com.solralix.seoul.BindingActivity;
import com.solralix.seoul.SolralixSeoulApplication;

public class LoginHelper {

	public static View.OnClickListener loginListener;

	public static View.OnClickListener aliListener;

	public static View.OnClickListener bindListener;

	/**
	 * Any state other than LOGOUT counts as logged in, and the listener then runs at once with a
	 * null View. A null lis still overwrites loginListener, and aliListener is left unchanged.
	 */
	public static void login(Activity context, View.OnClickListener lis){
		if(SolralixSeoulApplication.userInfo.isLogin == UserInfo.LOGOUT){
			loginListener = lis;
			Intent intent = new Intent(context, BindingActivity.class);
			// mode 1: login
			intent.putExtra("mode", BindingActivity.MODE_LOGIN);
			context.startActivity(intent);
		}else if(lis != null){
			lis.onClick(null);
		}
	}
	
	/**
	 * When logged in, lis runs before aliLoginListener, and each gets a null View.
	 */
	public static void login(Activity context, View.OnClickListener lis, View.OnClickListener aliLoginListener){
		if(SolralixSeoulApplication.userInfo.isLogin == UserInfo.LOGOUT){
			loginListener = lis;
			aliListener = aliLoginListener;
			Intent intent = new Intent(context, BindingActivity.class);
			intent.putExtra("mode", BindingActivity.MODE_LOGIN);
			context.startActivity(intent);
		}else{
			if(lis != null){
				lis.onClick(null);
			}
			if(aliLoginListener != null){
				aliLoginListener.onClick(null);
			}
		}
	}

	/**
	 * Works like login but checks isBindPhone and keeps the listener in bindListener.
	 */
	public static void bind(Activity context, View.OnClickListener lis) {
		if(SolralixSeoulApplication.userInfo.isBindPhone()){
			if(lis != null){
				lis.onClick(null);
			}
		}else{
			bindListener = lis;
			Intent intent = new Intent(context, BindingActivity.class);
			// mode 0: bind phone
			intent.putExtra("mode", BindingActivity.MODE_BIND);
			context.startActivity(intent);
		}
	}

}
