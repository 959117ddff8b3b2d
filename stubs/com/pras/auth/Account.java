// Stands in for the Google spreadsheet client's sign-in.
package com.pras.auth;

public class Account {

	String email;
	String password;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
