/*
 * Builds AlertDialogs for a confirm prompt, a single-choice list, a two-button choice and a
 * one-button notice. Every message is padded with a newline before and after. Only
 * buildOKButtonDialog shows its own dialog; the others return it unshown for the caller to show.
 * Single-choice dialogs record the tapped row in the shared static index, which the caller's OK
 * listener can read.
 */
package com.solralix.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solralix.movie.R;

public class DialogUtils {

	/**
	 * Shared by every single-choice dialog. Each new dialog starts it at its checkedItem, and a
	 * tapped row replaces it.
	 */
	public static int selectedChoiceItemIndex = 0;


	/**
	 * The back key can cancel this confirm dialog. OK runs the caller's listener, and Cancel only
	 * dismisses.
	 */
	public static Dialog buildEnsureDialog(Context context, String title,
										   String message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage("\n" + message + "\n");
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.ok, listener);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	/**
	 * Variant with only an OK button, where the flag decides whether the back key can cancel it.
	 */
	public static Dialog buildEnsureDialog(Context context, String title,
										   String message, DialogInterface.OnClickListener listener, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage("\n" + message + "\n");
		builder.setCancelable(cancelable);
		builder.setPositiveButton(R.string.ok, listener);
		return builder.create();
	}



	public static Dialog buildSingleChoiceDialog(Context context, String title,
												 String[] items, int checkedItem, boolean cancelable, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setCancelable(cancelable);
		// Resetting the index here affects any single-choice dialog still open. With checkedItem
		// 2, the index is 2 until a row is tapped; tapping row 0 makes it 0.
		selectedChoiceItemIndex = checkedItem;
		// With null items, the dialog has only a title and OK, and the index stays at checkedItem.
		if (items != null) {
			builder.setSingleChoiceItems(items, checkedItem,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectedChoiceItemIndex = which;
						}
					});
		}

		builder.setPositiveButton(R.string.ok, listener);
		return builder.create();

	}



	/**
	 * Note the order: falseListener (the negative falseString button) comes before trueListener
	 * (the positive trueString one). The back key cannot dismiss it.
	 */
	public static Dialog buildChoiceDialog(Context context, String title,
			String msg, DialogInterface.OnClickListener falseListener,
			DialogInterface.OnClickListener trueListener, String trueString,
			String falseString) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage("\n" + msg + "\n");
		builder.setCancelable(false);
		builder.setPositiveButton(trueString, trueListener);
		builder.setNegativeButton(falseString, falseListener);
		return builder.create();

	}

	/**
	 * 带一个按钮的提示框
	 *
	 * @param context
	 * @param title
	 * @param msg
	 * @param btnDesc
	 * @param listener
	 */
	public static void buildOKButtonDialog(Context context, String title,
			String msg, String btnDesc, DialogInterface.OnClickListener listener) {
		// Any exception while building or showing is printed and swallowed, so the caller gets no
		// dialog and no error.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage("\n" + msg + "\n");
			builder.setCancelable(false);
			builder.setPositiveButton(btnDesc, listener).create();
			Dialog btnDialog = builder.create();
			btnDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
