package com.solralix.fragment;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.solralix.seoul.SolralixSeoulApplication;

/**
 * About page; other screens use it for the app's version name.
 */
public class AboutFragment extends Fragment {

	/**
	 * The versionName of the installed package, or "" when it cannot be read.
	 */
	public static String getVersionName() {
		try {
			return SolralixSeoulApplication.app.getPackageManager()
					.getPackageInfo(SolralixSeoulApplication.app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
