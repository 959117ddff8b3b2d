// Stands in for the Google spreadsheet client and server: spreadsheets are kept in memory.
package com.pras;

public class WorkSheetCell {

	private String name;
	private String value;

	WorkSheetCell(String name, String value) {
		this.name = name;
		this.value = value;
	}

	// the column header without whitespace
	public String getName() {
		return name;
	}

	// yyyy-MM-dd reads back as MM/dd/yyyy, like Google's dates
	public String getValue() {
		if (value.matches("\\d{4}-\\d\\d-\\d\\d")) {
			return value.substring(5, 7) + "/" + value.substring(8) + "/" + value.substring(0, 4);
		}
		return value;
	}
}
