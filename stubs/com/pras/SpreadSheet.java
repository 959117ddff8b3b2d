// Stands in for the Google spreadsheet client and server: spreadsheets are kept in memory.
package com.pras;

import java.util.ArrayList;

public class SpreadSheet {

	String title;
	private String key;
	ArrayList<WorkSheet> workSheets = new ArrayList<WorkSheet>();

	SpreadSheet(String title, String key) {
		this.title = title;
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	// null when none is found
	public ArrayList<WorkSheet> getWorkSheet(String title, boolean exact) {
		ArrayList<WorkSheet> list = new ArrayList<WorkSheet>();
		for (WorkSheet workSheet : workSheets) {
			if (SpreadSheetFactory.matches(workSheet.title, title, exact)) {
				list.add(workSheet);
			}
		}
		return list.isEmpty() ? null : list;
	}

	// columns make the header row
	public void addWorkSheet(String title, String[] columns) {
		workSheets.add(new WorkSheet(this, title, columns));
	}
}
