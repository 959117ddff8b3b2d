// Stands in for the Google spreadsheet client's sign-in: no real sign-in, any non-empty email and
// password get a token.
package com.pras.auth;

public class BasicAuthenticatorImpl implements Authenticator {

	private Account account;

	public BasicAuthenticatorImpl(Account account) {
		this.account = account;
	}

	public String getAuthToken(String service) {
		if (account.email == null || account.email.length() == 0
				|| account.password == null || account.password.length() == 0) {
			return null;
		}
		return service + ":" + account.email;
	}
}
