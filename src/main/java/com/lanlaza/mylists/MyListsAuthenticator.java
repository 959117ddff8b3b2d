package com.lanlaza.mylists;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.pras.auth.Authenticator;

/**
 * Gets auth tokens from the device's Google account of the given name.
 */
public class MyListsAuthenticator implements Authenticator {

	private Activity activity;
	private String accountName;

	public MyListsAuthenticator(Activity activity, String accountName) {
		this.activity = activity;
		this.accountName = accountName;
	}

	/**
	 * Returns the account's token for the service, or null when there is no such account or no
	 * token. It blocks, so it runs off the main thread.
	 */
	public String getAuthToken(String service) {
		AccountManager accMgr = AccountManager.get(activity);
		for (Account account : accMgr.getAccountsByType("com.google")) {
			if (account.name.equals(accountName)) {
				try {
					return accMgr.blockingGetAuthToken(account, service, true);
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}
}
