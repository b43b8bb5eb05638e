/*
 * Small standalone helpers for pixel conversion, string formatting, view sizing, hiding the
 * keyboard and detecting image extensions; none of them calls another.
 */
package com.solralix.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Tool {
	
	public static int dp2px(Context context, float dipValue){
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dipValue * scale + 0.5f);
	}
	
	public static String formatResourceString(Context context, int resource, Object ...args){
		String text = context.getResources().getString(resource);
		// An empty resource string gives null rather than a formatted empty string.
		if(TextUtils.isEmpty(text)){
			return null;
		}

		return String.format(text, args);
	}
	
	public static void fixViewSize(View view, int width, int height, int dscSize){
		// Scales both sides by one factor so the longer side becomes dscSize: 800x400 with dscSize
		// 200 uses factor 4 and sets 200x100.
		int longerSide = Math.max(width, height);
		float sacle = longerSide/(float)dscSize;
		view.getLayoutParams().width = (int) (width/sacle);
		view.getLayoutParams().height = (int) (height/sacle);
	}
	
	public static void hideSoftKeyboard(Context context, View view){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is forced open first and then hidden through the view's window token.
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	public static String getPicExt(String path){
		// Tests only the suffix, with no check for a dot, and matches only all-lowercase or
		// all-uppercase forms: photo.JPEG gives "jpeg" and a.Jpg gives "".
		return !path.endsWith("jpg") && !path.endsWith("JPG") ? 
			   !path.endsWith("png") && !path.endsWith("PNG") ?
			   !path.endsWith("jpeg") && !path.endsWith("JPEG") ?
			   !path.endsWith("gif") && !path.endsWith("GIF") ? 
					   "" : "gif" : "jpeg" : "png" : "jpg";
	}
}
