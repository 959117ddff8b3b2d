// Stands in for the Google spreadsheet client and server: spreadsheets are kept in memory.
package com.pras;

import java.util.ArrayList;

public class WorkSheetRow {

	private ArrayList<WorkSheetCell> cells;

	WorkSheetRow(ArrayList<WorkSheetCell> cells) {
		this.cells = cells;
	}

	public ArrayList<WorkSheetCell> getCells() {
		return cells;
	}
}
