package com.lanlaza.mylists;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The application. It holds the unlock state for protected lists and the cached Google password
 * in memory, for as long as the process lives.
 */
public class MyLists extends Application {

	private boolean authorized;
	private String googlePassword;

	/**
	 * The purchase check: only the pro package is the paid version.
	 */
	public boolean isPaidVersion() {
		return getPackageName().equals(getResources().getString(R.string.pro_package_name));
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}

	public String getGooglePassword() {
		return googlePassword;
	}

	public void setGooglePassword(String googlePassword) {
		this.googlePassword = googlePassword;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
