// Stands in for the Google spreadsheet client and server: spreadsheets are kept in memory.
package com.pras;

import com.pras.auth.Authenticator;

import java.util.ArrayList;

public class SpreadSheetFactory {

	// the server's store: shared by every factory, kept for the life of the process
	static ArrayList<SpreadSheet> store = new ArrayList<SpreadSheet>();

	private static SpreadSheetFactory instance;
	private Authenticator auth;

	private SpreadSheetFactory(Authenticator auth) {
		this.auth = auth;
	}

	public static SpreadSheetFactory getInstance(Authenticator auth) {
		if (instance == null) {
			instance = new SpreadSheetFactory(auth);
		}
		return instance;
	}

	// the next getInstance signs in with its own authenticator
	public static void reset() {
		instance = null;
	}

	// no token for the spreadsheet service, no access
	private boolean signedIn() {
		return auth.getAuthToken("wise") != null;
	}

	static boolean matches(String name, String title, boolean exact) {
		return exact ? name.equals(title) : name.toLowerCase().contains(title.toLowerCase());
	}

	// null when none is found
	public ArrayList<SpreadSheet> getSpreadSheet(String title, boolean exact) {
		if (!signedIn()) {
			return null;
		}
		ArrayList<SpreadSheet> list = new ArrayList<SpreadSheet>();
		for (SpreadSheet spreadSheet : store) {
			if (matches(spreadSheet.title, title, exact)) {
				list.add(spreadSheet);
			}
		}
		return list.isEmpty() ? null : list;
	}

	public void createSpreadSheet(String title) {
		if (signedIn()) {
			store.add(new SpreadSheet(title, "key" + store.size()));
		}
	}
}
