// Stands in for the Google spreadsheet client's sign-in.
package com.pras.auth;

public interface Authenticator {

	// null when there is no token
	String getAuthToken(String service);
}
