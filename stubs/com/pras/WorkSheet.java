// Stands in for the Google spreadsheet client and server: spreadsheets are kept in memory.
package com.pras;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkSheet {

	String title;
	private SpreadSheet spreadSheet;
	private String[] columns;
	private ArrayList<String[]> rows = new ArrayList<String[]>();

	WorkSheet(SpreadSheet spreadSheet, String title, String[] columns) {
		this.spreadSheet = spreadSheet;
		this.title = title;
		this.columns = columns;
	}

	private static String strip(String name) {
		return name.replaceAll("\\s", "");
	}

	public void delete() {
		spreadSheet.workSheets.remove(this);
	}

	// adds one row; record keys are matched to the headers ignoring case and whitespace
	public void addRecord(String key, HashMap<String, String> record) {
		String[] row = new String[columns.length];
		for (String name : record.keySet()) {
			for (int i = 0; i < columns.length; i++) {
				if (strip(name).equalsIgnoreCase(strip(columns[i]))) {
					row[i] = record.get(name);
				}
			}
		}
		rows.add(row);
	}

	// the header row counts
	public int getRowCount() {
		return rows.size() + 1;
	}

	// rows below the header, from start (1-based), at most max; the flag is not used here
	public ArrayList<WorkSheetRow> getData(boolean flag, int start, int max) {
		ArrayList<WorkSheetRow> list = new ArrayList<WorkSheetRow>();
		for (int r = start - 1; r < rows.size() && list.size() < max; r++) {
			ArrayList<WorkSheetCell> cells = new ArrayList<WorkSheetCell>();
			for (int i = 0; i < columns.length; i++) {
				if (rows.get(r)[i] != null) {
					cells.add(new WorkSheetCell(strip(columns[i]), rows.get(r)[i]));
				}
			}
			list.add(new WorkSheetRow(cells));
		}
		return list;
	}
}
